/*
 * Shows the home screen: an auto-rotating banner pager and one featured product box, both filled
 * from the invest/indexImage.html reply. onCreate binds the views, sets up the pager and starts a
 * Timer whose task posts to the iniTime handler every five seconds to step the banner. Each
 * onResume picks the product through isnew. With no user it shows the first borrow entry. With a
 * user it first asks for tender records, then collection records if needed, and sets isnew from
 * whether either list is non-empty before it requests the home data. shownProduct holds the
 * product on screen and is read again by the click handlers.
 */
package com.rd.wlc.act.invset;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rd.wlc.R;
import com.rd.wlc.adapter.MyPagerAdapter;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.tools.ImageLoader;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.ProductVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class HomeAct extends MyActivity {

	// The activity itself, kept in a field so anonymous listeners and callbacks can pass it
	// directly.
	private Context context = this;

	private static final String TAG = "HomeAct";

	/** bar样式 */
	private TextView tv_barnam;
	private ImageView biao_image;
	private RelativeLayout include_rl_bar;

	private TextView tv_title, tv_borrowtime, tv_earn,
			home_tv_min;// 标题,期限,年化收益,起购金额

	private Button home_btn_money;// 我要赚钱按钮

	private ViewPager viewPager;// 轮转的图片
	private LinearLayout viewTag;// 控制轮转点
	private List<View> viewList = new ArrayList<View>();// viewpager内容
	// Only onPageSelected changes this; the timer handler reads it to pick the next page, and
	// setViewPagerData reads it to restore the selection.
	private int currentId = 0;// 当前的ViewPaper位置

	private MyPagerAdapter adapter;
	private ImageView[] pointers;// 底部轮转点

	// Set before each requestForeshowinvest call: onResume sets 1 when no user is logged in, and
	// the record callbacks set 0 when the user has tender or collection entries, else 1.
	private int isnew = 1;// 1 显示 borrow 第一条，0 显示第二条
	private int id;
	private int page = 1;// 请求页码

	private Dialog overdueDialog;
	// shownProduct is null until the first successful home reply; setData and both click handlers
	// read it.
	private ProductVo vo, shownProduct;

	private List<AsyncTask<Object[], Void, Bitmap>> listAsyncTask = new ArrayList<AsyncTask<Object[], Void, Bitmap>>();

	private PullToRefreshScrollView home_srcl;// 整个页面

	private LinearLayout home_ll_frist;// 黄色框框

	private Timer timer = null;

	@SuppressLint("HandlerLeak")
	private Handler iniTime = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (viewList.size() > 0) {
				if (currentId == viewList.size() - 1) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(currentId + 1);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		initBarView();

		initViewPager();

		// Started after initViewPager, because each tick of the handler calls viewPager.
		runtime();

	}

	private void initBarView() {

		include_rl_bar = (RelativeLayout) findViewById(R.id.include_rl_bar1);

		biao_image = (ImageView) findViewById(R.id.biao_image);

		home_btn_money = (Button) findViewById(R.id.home_btn_make_money);

		tv_barnam = (TextView) findViewById(R.id.actionbar_tv_name1);
		tv_barnam.setText(getString(R.string.app_name));
		tv_barnam.setVisibility(View.VISIBLE);

		tv_title = (TextView) findViewById(R.id.home_tv_title);
		tv_earn = (TextView) findViewById(R.id.home_tv_earn);
		Typeface.createFromAsset(getAssets(),
				"fonts/seo.ttf");

		home_tv_min = (TextView) findViewById(R.id.home_tv_min);
		tv_borrowtime = (TextView) findViewById(R.id.home_tv_borrowtime);

		viewPager = (ViewPager) findViewById(R.id.home_tabPager);
		home_srcl = (PullToRefreshScrollView) findViewById(R.id.home_srcl);

		home_ll_frist = (LinearLayout) findViewById(R.id.home_ll_frist);

	}

	// 外面第一个黄框框
	private void setData(ProductVo vo) {

		home_ll_frist.setVisibility(View.VISIBLE);

		// Text fields are read from shownProduct, while status and scale are read from the
		// parameter. Both are the same object when called from requestForeshowinvest.
		tv_title.setText(shownProduct.getTitle());
		// Status 5 or a scale of 100 relabels the button; nothing here sets the label back, so
		// otherwise it keeps its layout text or an earlier relabel.
		if (vo.getStatus() == 5 || vo.getScale() == 100) {
			home_btn_money.setText("收益中");
		}
		// Isday 1 gives the term in days from time_limit_day; any other value gives months from
		// time_limit.
		if (shownProduct.getIsday() == 1) {
			tv_borrowtime.setText("预期" + shownProduct.getTime_limit_day()
					+ getString(R.string.unit_day));
		} else {
			tv_borrowtime.setText("预期" + shownProduct.getTime_limit()
					+ getString(R.string.unit_month));
		}

		// The rate is formatted by AppTools.textMoney before the percent sign is appended.
		tv_earn.setText(AppTools.textMoney(String.valueOf(shownProduct.getApr())) + "%");

		home_tv_min.setText(shownProduct.getLowest_account() + "元起购");
		// Only borrow types other than 1 change the badge background; type 1 leaves it unchanged.
		if (shownProduct.getBorrow_type() != 1) {
			biao_image.setBackgroundResource(R.drawable.biao_tui);
		}

	}

	@SuppressWarnings("deprecation")
	private void initViewPager() {

		RelativeLayout rl_tab = (RelativeLayout) findViewById(R.id.home_viewpager);
		// The banner height is half of BaseParam.mWinwidth, e.g. 1080 gives 540, a 2:1 box.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				BaseParam.mWinwidth / 2);
		rl_tab.setLayoutParams(params);
		viewPager = (ViewPager) findViewById(R.id.home_tabPager);
		viewTag = (LinearLayout) findViewById(R.id.home_tabiv);

		// setViewPagerData refills viewList and then calls notifyDataSetChanged on this adapter.
		adapter = new MyPagerAdapter(viewList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

	}

	private View getView(String url) {

		// Each banner image fills its page; ImageLoader sets the picture on the view from the url.
		ImageView view = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);

		AppTools.debug(TAG, "URL" + url);
		ImageLoader.getInstances(context).DisplayImage(url, view, true);

		return view;
	}

	@SuppressWarnings("deprecation")
	private void setViewPagerData(List<String> imageList) {

		// Pages and dots are rebuilt from scratch on every reply, so repeated refreshes do not
		// stack pages or dots.
		viewList.clear();
		int i;
		for (i = 0; i < imageList.size(); i++) {
			viewList.add(getView(imageList.get(i)));
		}
		adapter.notifyDataSetChanged();
		viewTag.removeAllViews();
		// One dot per page; the array is replaced here and read by onPageSelected.
		pointers = new ImageView[viewList.size()];
		for (i = 0; i < viewList.size(); i++) {
			ImageView pointer = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.bottomMargin = 20;
			pointer.setLayoutParams(layoutParams);
			pointer.setScaleType(ImageView.ScaleType.CENTER);
			pointers[i] = pointer;
			// The dot of currentId starts highlighted. currentId is kept, so the pager returns to
			// the page it was on.
			if (i == currentId) {
				pointers[i].setImageDrawable(getResources().getDrawable(
						R.drawable.tab_iv1));
			} else {
				pointers[i].setImageDrawable(getResources().getDrawable(
						R.drawable.tab_iv0));
			}
			viewTag.addView(pointer);
		}
		// Restores the page held in currentId after the rebuild.
		viewPager.setCurrentItem(currentId);
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Lights the dot at position and turns every other dot off; with 3 pages and position
			// 1, dot 1 is on and dots 0 and 2 are off.
			for (int i = 0; i < pointers.length; i++) {
				pointers[position].setImageDrawable(getResources().getDrawable(
						R.drawable.tab_iv1));
				if (position != i) {
					pointers[i].setImageDrawable(getResources().getDrawable(
							R.drawable.tab_iv0));
				}
			}
			// Stored so the next timer tick steps on from the page the user swiped to.
			currentId = position;
		}

	}

	private void initView() {

		// The click handlers read shownProduct when clicked, so they open whichever product was
		// loaded last.
		home_btn_money.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, InvestContentAct.class);
				intent.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID,
						shownProduct.getId());
				startActivity(intent);
			}
		});
		tv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, InvestContentAct.class);
				intent.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID,
						shownProduct.getId());
				startActivity(intent);
			}
		});

	}

	private void runtime() {

		timer = new Timer();

		// The first tick comes after 5 seconds, then one every 5 seconds at a fixed rate; the
		// TimerTask runs on the Timer's own thread, so it only sends a message to iniTime.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				iniTime.sendEmptyMessage(0);
			}
		}, 5 * 1000, 5 * 1000);

	}

	@SuppressLint("ShowToast")
	private void requestForeshowinvest(boolean showDialog) {
		// Without a connection it only shows a toast and leaves the screen as it is.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			// initArray is called before the shared param and value lists are sent with this
			// request; no parameters are added after it.
			initArray();
			if (showDialog) {
				progressDialog = dia.getLoadingDialog(context,
						getString(R.string.dialog_msg));
				progressDialog.show();
			}
			// initView runs on every request that has a connection, setting the same two click
			// listeners again.
			initView();

			HttpApi.generalRequest("invest/indexImage.html",
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {

							System.out.println("result" + result);
							AppTools.debug(TAG, "result " + result);
							// The dialog and pull-to-refresh end before parsing, so they stop even
							// when the reply fails to parse.
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							if (home_srcl.isRefreshing()) {
								home_srcl.onRefreshComplete();
							}

							try {
								JSONObject rootJson = new JSONObject(result);
								int resCode = rootJson.optInt("res_code");
								// res_code is read with optInt here, while the record callbacks
								// compare it as a string.
								if (resCode == 1) {

									JSONArray imageArray = rootJson
											.getJSONArray("image_array");
									List<String> imageList = new ArrayList<String>();
									for (int i = 0; i < imageArray.length(); i++) {
										imageList.add(imageArray.getString(i));
									}
									// The banner is filled first; if reading borrow then fails,
									// the new images stay and the product box keeps its old
									// content.
									setViewPagerData(imageList);
									JSONArray array = rootJson
											.getJSONArray("borrow");

									Gson gson = new Gson();

									// The chosen entry is stored in shownProduct and also passed
									// to setData.
									if (isnew == 1) {
										shownProduct = gson.fromJson(array.get(0)
												.toString(), ProductVo.class);
									} else {
										shownProduct = gson.fromJson(array.get(1)
												.toString(), ProductVo.class);
									}
									setData(shownProduct);
								} else if (resCode == 0) {
									String resMsg = rootJson
											.getString("res_msg");
									if (resMsg != null && !resMsg.equals("")) {
										Toast.makeText(
												context,
												rootJson.getString("res_msg"),
												3000).show();
									} else {
										Toast.makeText(context,
												getString(R.string.http_err),
												3000).show();
									}
								} else if (resCode == 4) {
									overdueDialog = dia
											.getOverdueDialog(HomeAct.this.context);
									overdueDialog.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, param, value, true, true);
		}
	}

	private void requestTenderRecords() {

		// Builds the shared param and value lists for the tender record query; page stays 1
		// because nothing in this class changes it.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getUseInfoVo().getOauth_token());
		param.add("uid");
		value.add(myApp.getUseInfoVo().getUid());
		param.add("page");
		value.add(String.valueOf(page));
		param.add("type");
		value.add("tender");

		HttpApi.generalRequest(BaseParam.URL_INVESTMENTRECORD,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// The user logged out before the reply came: onResume has shown the entry
						// for no user, and this reply is dropped.
						if (myApp.getUseInfoVo() == null) {
							return;
						}

						AppTools.debug(TAG, result);

						try {

							JSONObject rootJson = new JSONObject(result);

							// Codes 1 and 5 both count as success.
							if (rootJson.getString("res_code").equals("1")
									|| rootJson.getString("res_code")
											.equals("5")) {

								JSONArray array = rootJson
										.optJSONArray("invest_list");

								// A non-empty invest_list means the user has tendered, so the
								// second borrow entry is shown; otherwise the collection records
								// decide.
								if (AppTools.checkJson(rootJson, "invest_list")
										&& array.length() > 0) {

									isnew = 0;
									requestForeshowinvest(true);
								} else {
									requestCollectRecords();
								}

							} else if (rootJson.getString("res_code").equals(
									"3")) {

								// Code 3 goes through requestRefresh, which then runs this request
								// again.
								requestRefresh(context, new MyActivity.RefreshListener() {

									@Override
									public void refreshListener() {
										requestTenderRecords();
									}
								});
							} else if (rootJson.getString("res_code").equals(
									"4")) {
								// Code 4 creates and shows a new overdue dialog only when none is
								// showing, so repeated replies do not stack dialogs.
								if (overdueDialog != null) {
									if (!overdueDialog.isShowing()) {
										overdueDialog = dia
												.getOverdueDialog(HomeAct.this.context);
										overdueDialog.show();
									}
								} else {
									overdueDialog = dia
											.getOverdueDialog(HomeAct.this.context);
									overdueDialog.show();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context,
									getString(R.string.http_err), 3000).show();
						}

					}
				}, param, value, true, true);

	}

	private void requestCollectRecords() {

		// Same parameters as the tender query, except that type is collect.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getUseInfoVo().getOauth_token());
		param.add("uid");
		value.add(myApp.getUseInfoVo().getUid());
		param.add("page");
		value.add(String.valueOf(page));
		param.add("type");
		value.add("collect");

		HttpApi.generalRequest("sitelog/collectionlist.html",
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						if (myApp.getUseInfoVo() == null) {
							return;
						}

						AppTools.debug(TAG, result);

						try {

							JSONObject rootJson = new JSONObject(result);

							if (rootJson.getString("res_code").equals("1")
									|| rootJson.getString("res_code")
											.equals("5")) {

								JSONArray array = rootJson
										.optJSONArray("collection_list");

								// Both outcomes lead to requestForeshowinvest and differ only in
								// isnew: a non-empty collection_list gives 0, an empty or absent
								// one gives 1.
								if (AppTools.checkJson(rootJson,
										"collection_list")
										&& array.length() > 0) {

									isnew = 0;
									requestForeshowinvest(true);
								} else {
									isnew = 1;
									requestForeshowinvest(true);
								}

							} else if (rootJson.getString("res_code").equals(
									"3")) {

								// The retry restarts the whole chain from requestTenderRecords, not
								// from this request.
								requestRefresh(context, new MyActivity.RefreshListener() {

									@Override
									public void refreshListener() {
										requestTenderRecords();
									}
								});
							} else if (rootJson.getString("res_code").equals(
									"4")) {
								// Same overdue handling as in requestTenderRecords: a new dialog
								// appears only when none is showing.
								if (overdueDialog != null) {
									if (!overdueDialog.isShowing()) {
										overdueDialog = dia
												.getOverdueDialog(HomeAct.this.context);
										overdueDialog.show();
									}
								} else {
									overdueDialog = dia
											.getOverdueDialog(HomeAct.this.context);
									overdueDialog.show();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context,
									getString(R.string.http_err), 3000).show();
						}

					}
				}, param, value, true, true);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the screen, so the product box follows login changes: with no
		// user, borrow[0] is requested directly; with a user, the record chain runs first.
		if (myApp.getUseInfoVo() == null) {
			isnew = 1;
			requestForeshowinvest(true);
		} else {
			requestTenderRecords();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner timer stops with the screen.
		timer.cancel();
	}

}
