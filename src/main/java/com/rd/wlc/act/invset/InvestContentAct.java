/*
 * Shows one investment product and decides whether the user may start investing in it. onCreate
 * reads the product id and a new-user flag from the Intent, binds views, tabs and click handlers,
 * then requestGetcontent fetches the product and setData fills the screen and sets the isRequset,
 * isRepayment and repaymentMsg flags that the invest button checks. Three tabs switch between the
 * detail HTML with images, a tender record list loaded by startRequset, and the overview HTML.
 * Every request calls the inherited initArray before adding its pairs to the shared param and
 * value lists, and most use the shared progressDialog field. onResume reloads the product and, for
 * a logged-in user, the real-name info; the invest button needs that info and, when isnew is 1,
 * chains requestTenderRecords and requestCollectRecords before opening ToinvestAct.
 */
package com.rd.wlc.act.invset;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.act.RegisterAct;
import com.rd.wlc.act.account.NameAuthen;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.tools.ImageLoader;
import com.rd.wlc.tools.Utils;
import com.rd.wlc.view.SuspensionScrollView;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.ProductVo;
import com.rd.wlc.vo.TenderLogVo;
import com.rd.wlc.vo.UseInfoVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the product in productVo after each load and keeps the screen state in fields, because
 * network callbacks and listeners all read them later; it also serves as the scroll listener for
 * sup_scroll.
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class InvestContentAct extends MyActivity implements SuspensionScrollView.OnScrollListener {
	private static final String TAG = "InvestContentAct";
	private ImageView btn_left;
	private TextView tv_barname;
	// Never changes here, so the record checks always ask for the first page of results.
	private int page = 1;
	// Kept as a field so anonymous listeners and callbacks can pass the activity where a Context
	// is needed, since this inside them is the listener.
	private Context context = this;
	private Dialog hintDialog = null;
	private TextView tv_title, tv_schedule, tv_earn, tv_borrowmoney, tv_borrowtime, tv_repayway;
	// setData replaces apr with the rate text it shows in tv_earn.
	private String award = "0", apr = "22";// 奖励方式:0无 ;gd
	// time and repaymentType are rewritten by setData from the product's limit and invest_type.
	private String time = "1";
	private int repaymentType = 1;

	// isRequset turns true once setData has run; until then the invest button only shows a toast.
	// isDay is set by setData from the product's day flag.
	private Boolean isDay = false, isRequset = false;// 是否天标;是否请求到数据
	// Once true, the invest button shows repaymentMsg instead of going on; setData sets both
	// together.
	private Boolean isRepayment = false;// 是否还款中
	private String repaymentMsg = "";// 还款提示信息

	private Boolean isOpen = false;// 是否是开放标
	// overdueDialog is kept so that the record checks build a new expired-login dialog only when
	// the stored one is absent or hidden.
	private Dialog yyDialog = null, overdueDialog;
	private ProductVo productVo = null;
	private ProgressBar invest_pb_progress;
	private Button btn_invest;
	private LinearLayout ll_other, ll_liu;
	private TextView tv_surplusmoney, tv_liu_permoney, tv_liu_smallper, tv_liu_buy_per, tv_liu_repayway;
	private LinearLayout ll_borrow_record, ll_invest_record, ll_info_record;
	private TabHost tabHost;
	private TextView small_investmoney;
	// Created in onCreate on the main thread and used to post the progress-bar steps.
	Handler handler = null;
	// Last tab chosen through a header row; a view id not in Myclick's switch reuses this value.
	private int tabHostId = 0;
	private ListView lv;
	private MyAdapter adapter;
	// Backing list for MyAdapter; startRequset clears and refills it.
	private List<TenderLogVo> list = new ArrayList<TenderLogVo>();
	private ImageView iv_jiang, iv_tian, iv_mb, iv_type;
	private TextView tv_reward;
	private TextView tv_borrowtotail, tv_line, tv_investrecord, tv_line2;
	private SuspensionScrollView sup_scroll;
	private RelativeLayout rl_all;
	private WebView wbv_detail, wbv_overview;
	private int contentMode;
	private String[] img_array;
	private LinearLayout ll_img_array;
	private String img_array1;
	private TextView investcontent_tv_info, tv_line3, investcontent_quan, investcontent_bao;
	// isday and type are written by the calculator dialog; type is the repayment code passed to
	// AppTools.calculate.
	private boolean isday;
	private int type;
	Timer timer = null;
	private boolean isTimerRun = false;
	Handler iniTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private long levaeTime;
	// Forwarded to ToinvestAct as the "hongbao_canuse" extra.
	private float hongbao_canuse;
	// From the "isnew" Intent extra, -1 when absent; only the value 1 adds the newcomer checks
	// before investing.
	private int isnew;
	// Filled by requestRealInfo on a res_code 1 reply; the invest button reads its name_status.
	private UseInfoVo realInfoVo;
	// From the Intent extra, -1 when absent; sent as "id" for the product and as "bid" for its
	// tender list.
	private int prouctId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_investcontent);
		isnew = getIntent().getIntExtra("isnew", -1);
		prouctId = getIntent().getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, -1);
		handler = new Handler();
		// initBarView finds sup_scroll and initView finds rl_all, and bindEvent registers
		// listeners on both, so these two must run before bindEvent.
		initBarView();
		initView();

		setupIntent();
		bindEvent();
		// On a fresh start this request and the one in onResume both run; the second builds no new
		// loading dialog while the first one still shows.
		requestGetcontent();

		tv_borrowtotail.setTextColor(getResources().getColor(R.color.btn_red));
		tv_line2.setVisibility(View.GONE);
		tv_line3.setVisibility(View.GONE);
	}

	// Sets the action bar's back arrow, return text and title; only the return text gets a click
	// handler, and it acts like the system back key.
	private void initBarView() {
		btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_left = (TextView) findViewById(R.id.actionbar_tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(getString(R.string.act_return));
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.act_investcontent));

		sup_scroll = (SuspensionScrollView) findViewById(R.id.sup_scroll);

	}

	// Looks up every view setData fills and gives each of the three header rows its own Myclick,
	// which turns a tap into a tab switch.
	private void initView() {

		investcontent_quan = (TextView) findViewById(R.id.investcontent_quan);
		investcontent_bao = (TextView) findViewById(R.id.investcontent_bao);
		ll_info_record = (LinearLayout) findViewById(R.id.ll_info_record);
		investcontent_tv_info = (TextView) findViewById(R.id.investcontent_tv_info);

		tv_title = (TextView) findViewById(R.id.listitem_investcontent_tv_title);
		iv_tian = (ImageView) findViewById(R.id.listitem_investcontent_iv_tian);
		iv_mb = (ImageView) findViewById(R.id.listitem_investcontent_iv_mb);
		iv_jiang = (ImageView) findViewById(R.id.listitem_investcontent_iv_jiang);
		iv_type = (ImageView) findViewById(R.id.listitem_investcontent_iv_type);
		tv_schedule = (TextView) findViewById(R.id.investcontent_tv_schedule);
		rl_all = (RelativeLayout) findViewById(R.id.investcontent_rl_all);
		tv_earn = (TextView) findViewById(R.id.investcontent_tv_earn);
		tv_borrowmoney = (TextView) findViewById(R.id.investcontent_tv_borrowmoney);
		tv_borrowtime = (TextView) findViewById(R.id.investcontent_tv_borrowtime);
		small_investmoney = (TextView) findViewById(R.id.investcontent_tv_small_investmoney);
		tv_reward = (TextView) findViewById(R.id.investcontent_tv_reward);
		tv_surplusmoney = (TextView) findViewById(R.id.investcontent_tv_surplusmoney);// 剩余款项
		tv_repayway = (TextView) findViewById(R.id.investcontent_tv_repayway);// 还款方式
		tv_liu_permoney = (TextView) findViewById(R.id.investcontent_tv_liu_permoney);
		tv_liu_smallper = (TextView) findViewById(R.id.investcontent_tv_liu_smallper);
		tv_liu_buy_per = (TextView) findViewById(R.id.investcontent_tv_liu_buy_per);
		tv_liu_repayway = (TextView) findViewById(R.id.investcontent_tv_liu_repayway);
		invest_pb_progress = (ProgressBar) findViewById(R.id.investcontent_pb_progress);

		ll_borrow_record = (LinearLayout) findViewById(R.id.ll_borrow_record);
		ll_invest_record = (LinearLayout) findViewById(R.id.ll_invest_record);
		ll_other = (LinearLayout) findViewById(R.id.investcontent_ll_other);
		ll_liu = (LinearLayout) findViewById(R.id.investcontent_ll_liu);
		tv_borrowtotail = (TextView) findViewById(R.id.investcontent_tv_borrowtotail);
		tv_line = (TextView) findViewById(R.id.investcontent_tv_line);
		tv_line3 = (TextView) findViewById(R.id.investcontent_tv_line3);
		tv_investrecord = (TextView) findViewById(R.id.investcontent_tv_investrecord);
		tv_line2 = (TextView) findViewById(R.id.investcontent_tv_line2);

		wbv_detail = (WebView) findViewById(R.id.wb_webview);
		wbv_overview = (WebView) findViewById(R.id.wb_webview1);
		ll_img_array = (LinearLayout) findViewById(R.id.ll_img_array);

		ll_borrow_record.setOnClickListener(new Myclick());
		ll_invest_record.setOnClickListener(new Myclick());
		ll_info_record.setOnClickListener(new Myclick());

	}

	// Builds three tabs. Tabs 0 and 2 use the same content id, ll_borrow_record1, while tab 1 uses
	// ll_invest_record1; what tabs 0 and 2 show differs only through contentMode.
	private void setupIntent() {

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		TabHost.TabSpec tab01 = tabHost.newTabSpec(getString(R.string.Duemonty_tv_due))
				.setIndicator(getString(R.string.Duemonty_tv_due)).setContent(R.id.ll_borrow_record1);

		TabHost.TabSpec tab02 = tabHost.newTabSpec(getString(R.string.Duemoney_tv_received))
				.setIndicator(getString(R.string.Duemoney_tv_received)).setContent(R.id.ll_invest_record1);

		TabHost.TabSpec tab03 = tabHost.newTabSpec(getString(R.string.Duemoney_tv_received))
				.setIndicator(getString(R.string.Duemoney_tv_received)).setContent(R.id.ll_borrow_record1);
		// The adapter is attached while list is still empty, so no rows show until startRequset
		// fills it.
		lv = (ListView) findViewById(R.id.listview1);
		adapter = new MyAdapter();
		lv.setAdapter(adapter);

		tabHost.addTab(tab01); // 添加到tabHost当中
		tabHost.addTab(tab02);
		tabHost.addTab(tab03);
		// The listener is attached after addTab, so tab 0 being selected during setup fires no
		// request. onCreate applies the first tab's styling itself. Tabs 0 and 2 both reload the
		// product, and contentMode decides which web view setData fills.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			@SuppressLint("ResourceAsColor")
			public void onTabChanged(String tabId) {

				switch (tabHost.getCurrentTab()) {
				case 0:
					tv_line.setVisibility(View.VISIBLE);
					tv_line2.setVisibility(View.GONE);
					tv_line3.setVisibility(View.GONE);
					tv_borrowtotail.setTextColor(getResources().getColor(R.color.btn_red));
					tv_investrecord.setTextColor(getResources().getColor(R.color.app_text_black));
					investcontent_tv_info.setTextColor(getResources().getColor(R.color.app_text_black));
					contentMode = 2;
					requestGetcontent();
					break;
				case 1:
					tv_line2.setVisibility(View.VISIBLE);
					tv_line.setVisibility(View.GONE);
					tv_line3.setVisibility(View.GONE);
					tv_borrowtotail.setTextColor(getResources().getColor(R.color.app_text_black));
					tv_investrecord.setTextColor(getResources().getColor(R.color.btn_red));
					investcontent_tv_info.setTextColor(getResources().getColor(R.color.app_text_black));
					startRequset();
					break;
				case 2:
					tv_line3.setVisibility(View.VISIBLE);
					tv_line2.setVisibility(View.GONE);
					tv_line.setVisibility(View.GONE);
					investcontent_tv_info.setTextColor(getResources().getColor(R.color.btn_red));
					tv_borrowtotail.setTextColor(getResources().getColor(R.color.app_text_black));
					tv_investrecord.setTextColor(getResources().getColor(R.color.app_text_black));
					contentMode = 1;
					requestGetcontent();
					break;
				default:
					break;
				}
			}
		});
	}

	// Fetches the tender records for this product and shows them in lv. The loading dialog is
	// closed before parsing, so a malformed reply still closes it; a reply that fails to parse or
	// lacks tender_list ends in the http_err toast.
	private void startRequset() {
		initArray();
		param.add("bid");
		value.add(String.valueOf(prouctId));

		progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest("invest/tenderlist.html", new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				AppTools.debug(TAG, result);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					JSONObject rootJson = new JSONObject(result);
					// optInt gives 0 when res_code is missing, so such a reply is shown as no
					// data; codes other than 0 and 1 do nothing.
					int res_code = rootJson.optInt("res_code");
					if (res_code == 1) {
						JSONArray array = rootJson.getJSONArray("tender_list");
						// The list is rebuilt from the reply on each call, and the adapter is told of
						// the change. The height is set again only when at least one record arrived.
						list.clear();
						Gson gson = new Gson();
						for (int i = 0; i < array.length(); i++) {
							// Each array element is turned back into text and parsed by Gson into
							// its own TenderLogVo.
							TenderLogVo vo = gson.fromJson(array.get(i).toString(), TenderLogVo.class);
							list.add(vo);
						}
						adapter.notifyDataSetChanged();
						if (list.size() > 0) {
							Utils.setListViewHeightBasedOnChildren(lv);
						}
					} else if (res_code == 0) {
						Toast.makeText(context, getString(R.string.no_data), 3000).show();

					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
				}

			}
		}, param, value, true, false);
	}

	@Override
	public void onScroll(int scrollY) {
		int mBuyLayout2ParentTop = Math.max(scrollY, tabHost.getTop());
	}

	// Wires the scroll and layout listeners, the earnings calculator and the invest button.
	// btn_invest is found here and setData relabels it, so bindEvent must run before any product
	// reply is handled.
	private void bindEvent() {
		sup_scroll.setOnScrollListener(this);
		// The layout listener fires after every layout pass, so onScroll also runs when the
		// content size changes without a scroll.
		rl_all.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScroll(sup_scroll.getScrollY());
			}
		});
		TextView iv_calculator = (TextView) findViewById(R.id.investcontent_iv_calculator);
		iv_calculator.setOnClickListener(new View.OnClickListener() {
			// Fields of this listener, reassigned on each tap; a new dialog is built each time
			// rather than reused.
			private Dialog dialog;
			private EditText moneyEt;
			private TextView moneyTv, timeTv;

			@Override
			public void onClick(View v) {
				// With no product loaded yet, the tap only asks for it again and opens no calculator.
				if (productVo == null) {
					requestGetcontent();
					return;
				}
				dialog = new Dialog(context, R.style.dialogStyle);
				dialog.setContentView(R.layout.dialog_calculate);

				Window dialogWindow = dialog.getWindow();
				dialogWindow.setGravity(Gravity.CENTER);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = BaseParam.mWinwidth;
				lp.height = 750;
				dialog.show();

				moneyEt = (EditText) dialog.findViewById(R.id.calculator_et_money);
				moneyTv = (TextView) dialog.findViewById(R.id.caulator_tv_earnings);// 计算金额
				timeTv = (TextView) dialog.findViewById(R.id.caulator_tv_time);// 借款时间
				ImageView backDialogIv = (ImageView) dialog.findViewById(R.id.calculator_iv_close);
				// Day products show time_limit_day with the day unit; all others show time_limit
				// with the month unit.
				if (productVo.getIsday() == 1) {
					String time = productVo.getTime_limit_day() + getString(R.string.unit_day);
					timeTv.setText(time);
					isday = true;
				} else {
					String time = productVo.getTime_limit() + getString(R.string.unit_month);
					timeTv.setText(time);
					isday = false;
				}
				moneyEt.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

					}

					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					}

					// Recomputes the expected earnings on every edit. invest_type 1, 2, 5 or 7
					// maps to calculation type 3, 3 or 6 to 0, and 4 to 2; any other value, such
					// as 8, keeps whatever type already holds. For example invest_type 6 on a
					// month product passes type 0 with time_limit as the count of months.
					@Override
					public void afterTextChanged(Editable arg0) {
						String time;
						boolean isDay;
						if (productVo.getIsday() == 1) {
							String timeStr = productVo.getTime_limit_day() + getString(R.string.unit_day);
							timeTv.setText(timeStr);
							time = String.valueOf(productVo.getTime_limit_day());
							isDay = true;
						} else {
							time = String.valueOf(productVo.getTime_limit());
							isDay = false;
						}
						if (productVo.getInvest_type() == 1 || productVo.getInvest_type() == 2
								|| productVo.getInvest_type() == 5 || productVo.getInvest_type() == 7) {
							type = 3;
						} else if (productVo.getInvest_type() == 3 || productVo.getInvest_type() == 6) {
							type = 0;
						} else if (productVo.getInvest_type() == 4) {

							type = 2;
						}
						// A cleared field shows 0 yuan without calling AppTools.calculate.
						if (arg0.toString().equals("")) {
							moneyTv.setText("0" + getString(R.string.unit_yuan));
						} else {
							String money = moneyEt.getText().toString();
							double award = 0;
							if (productVo.getAward().equals("0")) {
								award = 0;
							} else if (productVo.getAward().equals("gd")) {
								award = 0;
							} else {
								award = 0;
							}
							// calculate gets the rate, the day or month count, the typed amount,
							// the type code and the day flag; its result is shown with the yuan
							// unit.
							moneyTv.setText(
									AppTools.calculate(String.valueOf(productVo.getApr()),time, 
											money, type, isDay, award)
											+ getString(R.string.unit_yuan));
						}
					}
				});
				backDialogIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
			}
		});
		btn_invest = (Button) findViewById(R.id.investcontent_btn_invest);
		// Checks run in order: the product must have loaded, it must not be closed to buying, and
		// the user must be logged in; only then come the real-name and newcomer checks. A sold-out
		// product (status 1, scale 100) stops at the second check and toasts the full-product
		// message.
		btn_invest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isRequset) {
					Toast.makeText(context, getString(R.string.investcontent_buy_err), 3000).show();
				} else if (isRepayment) {
					Toast.makeText(context, repaymentMsg, 3000).show();
				} else {
					// 检测登录
					if (myApp.getUseInfoVo() == null) {
						// The hint dialog's confirm action opens RegisterAct and closes the
						// dialog.
						hintDialog = dia.getHintDialog(context, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startActivity(new Intent(context, RegisterAct.class));
								hintDialog.dismiss();
							}
						}, getString(R.string.home_err_login), true);
						hintDialog.show();

					} else {
						// realInfoVo comes from requestRealInfo in onResume, so it stays null until that
						// reply arrives. A name_status of 0 sends the user to real-name
						// verification.
						if(realInfoVo!=null && realInfoVo.getName_status()!=0){
							// A product marked new (isnew == 1) opens ToinvestAct only after two
							// checks pass in turn. requestTenderRecords needs an empty tender record
							// list, and requestCollectRecords then needs an empty collection list.
							if (isnew == 1) {
								requestTenderRecords();
							} else {
								Intent intent = new Intent(context, ToinvestAct.class);
								intent.putExtra(BaseParam.ACT_INTENT_PARAM_PRODUCT, productVo);
								intent.putExtra("hongbao_canuse", hongbao_canuse);
								intent.putExtra("isnew", isnew);
								intent.putExtra("prouctId", prouctId);
								startActivity(intent);

							}
						}else {
							Toast.makeText(context, "请先进行实名认证！", 3000).show();
							startActivity(new Intent(context, NameAuthen.class));
						}

					}

				}
			}
		});

	}

	// First newcomer check. It reads the stored user's token and uid, so it needs a logged-in
	// user; the invest button calls it only after that check. res_code "1" or "5" counts as an
	// answer: a non-empty invest_list means the user already has tenders and gets a toast,
	// otherwise requestCollectRecords runs. "3" refreshes the login through requestRefresh and
	// repeats this call; "4" shows the expired-login dialog.
	private void requestTenderRecords() {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getUseInfoVo().getOauth_token());
		param.add("uid");
		value.add(myApp.getUseInfoVo().getUid());
		param.add("page");
		value.add(String.valueOf(page));
		param.add("type");
		value.add("tender");

		progressDialog = dia.getLoadingDialog(context, this.getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_INVESTMENTRECORD, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				AppTools.debug(TAG, result);
				try {
					JSONObject rootJson = new JSONObject(result);
					// getString throws when res_code is missing, which lands in the catch and
					// shows the http_err toast.
					if (rootJson.getString("res_code").equals("1") || rootJson.getString("res_code").equals("5")) {
						JSONArray array = rootJson.optJSONArray("invest_list");
						// checkJson is tested first, so array.length() is only reached once that
						// check passes.
						if (AppTools.checkJson(rootJson, "invest_list") && array.length() > 0) {
							Toast.makeText(context, "你已不是新手，无法投新手标！", 3000).show();
						} else {
							requestCollectRecords();
						}
					} else if (rootJson.getString("res_code").equals("3")) {
						requestRefresh(context, new RefreshListener() {

							@Override
							public void refreshListener() {
								requestTenderRecords();
							}
						});
					} else if (rootJson.getString("res_code").equals("4")) {
						// A dialog is built only when none is stored or the stored one is hidden,
						// so repeated code 4 replies do not stack dialogs.
						if (overdueDialog != null) {
							if (!overdueDialog.isShowing()) {
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							}

						} else {
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
				}
			}
		}, param, value, true, true);
	}

	// Second newcomer check, reached only when requestTenderRecords found no tenders. It handles
	// the same reply codes but shows no loading dialog of its own; an empty or absent
	// collection_list opens ToinvestAct with the product, hongbao_canuse, isnew and prouctId.
	private void requestCollectRecords() {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getUseInfoVo().getOauth_token());
		param.add("uid");
		value.add(myApp.getUseInfoVo().getUid());
		param.add("page");
		value.add(String.valueOf(page));
		param.add("type");
		value.add("collect");
		HttpApi.generalRequest("sitelog/collectionlist.html", new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				AppTools.debug(TAG, result);
				try {
					JSONObject rootJson = new JSONObject(result);
					if (rootJson.getString("res_code").equals("1") || rootJson.getString("res_code").equals("5")) {
						JSONArray array = rootJson.optJSONArray("collection_list");
						if (AppTools.checkJson(rootJson, "collection_list") && array.length() > 0) {
							Toast.makeText(context, "你已不是新手，无法投新手标！", 3000).show();
						} else {
							Intent intent = new Intent(context, ToinvestAct.class);
							intent.putExtra(BaseParam.ACT_INTENT_PARAM_PRODUCT, productVo);
							intent.putExtra("hongbao_canuse", hongbao_canuse);
							intent.putExtra("isnew", isnew);
							intent.putExtra("prouctId", prouctId);
							startActivity(intent);
						}
					} else if (rootJson.getString("res_code").equals("3")) {
						requestRefresh(context, new RefreshListener() {

							@Override
							public void refreshListener() {
								requestCollectRecords();
							}
						});
					} else if (rootJson.getString("res_code").equals("4")) {
						if (overdueDialog != null) {
							if (!overdueDialog.isShowing()) {
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							}

						} else {
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
				}
			}
		}, param, value, true, true);
	}

	// Loads the user's real-name info into realInfoVo. isShow controls the loading dialog and
	// whether code 3 triggers a login refresh and retry and code 4 shows the expired dialog; with
	// isShow false those codes pass silently. It reads the stored user's token, so callers must
	// first check that a user is logged in, as onResume does.
	private void requestRealInfo(final boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getUseInfoVo().getOauth_token());
			param.add("uid");
			value.add(myApp.getUseInfoVo().getUid());
			// A dialog already showing, for instance from requestGetcontent in the same onResume,
			// is left in place instead of stacking a second one.
			if (isShow && (progressDialog == null || !progressDialog.isShowing())) {
				progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
			}

			HttpApi.generalRequest("account/realinfo.html", new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					try {
						JSONObject rootObject = new JSONObject(result);
						int res_code = rootObject.optInt("res_code");
						if (res_code == 1) {
							Gson gson = new Gson();
							String real_info = rootObject.optString("real_info");
							realInfoVo = gson.fromJson(real_info, UseInfoVo.class);
						} else if (res_code == 3) {
							if (isShow) {
								requestRefresh(context, new RefreshListener() {

									@Override
									public void refreshListener() {
										requestRealInfo(isShow);
									}
								});
							}
						} else if (res_code == 4) {
							if (isShow) {
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							}
						} else if (res_code == 0) {
							// getString throws if res_msg is missing; the catch below then shows
							// the http_err toast.
							String error = rootObject.getString("res_msg");
							if (!AppTools.checkStringNoNull(error)) {
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
							} else {
								Toast.makeText(context, error, 3000).show();
							}
						}
					} catch (Exception e) {
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
					}
				}
			}, param, value, true, true);
		}
	}

	// Fetches the product by prouctId with its detail, content, image and borrower fields, stores
	// it in productVo and hands it to setData. Without a network it only shows a toast, so
	// productVo keeps its last value or stays null.
	private void requestGetcontent() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			param.add("id");
			value.add(String.valueOf(prouctId));
			param.add("fields");
			value.add("detail,content,image,borrow_user");
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
			}
			HttpApi.generalRequest("invest/getcontent.html", new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					AppTools.debug(TAG, "result;;;;;;; " + result);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					try {

						JSONObject rootJson = new JSONObject(result);
						// A reply without a content object throws here and shows the http_err
						// toast, leaving productVo unchanged.
						JSONObject object = rootJson.getJSONObject("content");
						Gson gson = new Gson();
						// Stored before setData, because the progress runnable that setData posts
						// reads productVo's scale.
						productVo = gson.fromJson(object.toString(), ProductVo.class);
						setData(productVo);
					} catch (JSONException e) {
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
						e.printStackTrace();
					}
				}
			}, param, value, true, true);
		}
	}

	// Fills every view from vo and decides the invest button's state. It also sets isRequset,
	// isDay, time, repaymentType and apr, and posts the progress-bar runnable. Which web view is
	// shown follows contentMode at the moment the reply is handled.
	private void setData(ProductVo vo) {

		// 天标图标
		if (vo.getIsday() == 1) {
			iv_tian.setVisibility(View.VISIBLE);
		} else {
			iv_tian.setVisibility(View.GONE);
		}
		// biao_type picks the badge: 2, 3, 4, 5, 10 and 16 each have an icon, and any other value
		// hides the badge.
		switch (vo.getBiao_type()) {
		case 2:// 精
			iv_type.setImageResource(R.drawable.jing);
			iv_type.setVisibility(View.VISIBLE);
			break;
		case 3:// 秒
			iv_type.setImageResource(R.drawable.miao);
			iv_type.setVisibility(View.VISIBLE);
			break;
		case 4:// 流
			iv_type.setImageResource(R.drawable.liu);
			iv_type.setVisibility(View.VISIBLE);
			break;
		case 5:// 新
			iv_type.setImageResource(R.drawable.xin);
			iv_type.setVisibility(View.VISIBLE);
			break;
		case 10:// 担
			iv_type.setImageResource(R.drawable.dan);
			iv_type.setVisibility(View.VISIBLE);
			break;
		case 16:// 抵
			iv_type.setImageResource(R.drawable.di);
			iv_type.setVisibility(View.VISIBLE);
			break;
		default:
			iv_type.setVisibility(View.GONE);
			break;

		}
		if (vo.getIs_mb() == 1) {
			iv_mb.setVisibility(View.VISIBLE);
		} else {
			iv_mb.setVisibility(View.GONE);
		}

		// Only the value "0" changes this text; other values leave whatever the layout holds.
		if (vo.getRateIntrest().equals("0")) {
			investcontent_quan.setText("不允许使用加息券");
		}
		investcontent_bao.setText(vo.getDanbaoName());
		// 判断是流标还是长期标
		if (vo.getBiao_type() == 4) {
			ll_other.setVisibility(View.GONE);
			ll_liu.setVisibility(View.VISIBLE);
			tv_liu_permoney.setText(vo.getMin_flow_money() + getString(R.string.home_rmb));

		} else {
			ll_other.setVisibility(View.VISIBLE);
			ll_liu.setVisibility(View.GONE);
			small_investmoney.setText(vo.getLowest_account() + getString(R.string.home_rmb));
		}

		img_array = vo.getImg_array();

		ImageLoader loader = ImageLoader.getInstances(context);
		List<ImageView> images = new ArrayList<ImageView>();
		// Old images are removed first, so reloading on each tab change does not add duplicates;
		// each URL in img_array then gets a new ImageView filled through ImageLoader.
		ll_img_array.removeAllViews();
		for (int i = 0; i < img_array.length; i++) {
			ImageView image = new ImageView(context);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			ll_img_array.setLayoutParams(layoutParams);
			loader.DisplayImage(img_array[i], image);
			images.add(image);
			ll_img_array.addView(image);
		}
		// Tab 2 sets contentMode to 1 to show the overview. Tab 0 sets it to 2, and the first load
		// leaves it at 0; both show the detail HTML with the images.
		if (contentMode == 1) {
			// 显示 项目概况
			String contentA = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\">"
					+ "<style type=\"text/css\">body{max-width:100%;} img{max-width:100%;overflow:hidden;}</style></head><body style=\"font-size:16px;\">";
			String contentB = "</body></html>";
			String contentD = contentA + vo.getBorrow_other() + contentB;						 
			// The page is loaded with a null base URL, so each image source written exactly as
			// <img src=" gets the site's address put in front; other spellings, such as extra
			// attributes before src, are not rewritten.
			contentD = contentD.replaceAll("<img src=\"", "<img src=\"https://www.lending.example");
			wbv_overview.loadDataWithBaseURL(null, contentD, "text/html", "UTF-8", null);
			wbv_detail.setVisibility(View.GONE);
			ll_img_array.setVisibility(View.GONE);
			wbv_overview.setVisibility(View.VISIBLE);
		} else {
			// 显示 项目详情
			wbv_detail.loadDataWithBaseURL(null, vo.getContent(), "text/html", "UTF-8", null);
			wbv_overview.setVisibility(View.GONE);
			ll_img_array.setVisibility(View.VISIBLE);
			wbv_detail.setVisibility(View.VISIBLE);

		}

		// "0" means no reward, "bl" a percentage and "gd" a fixed amount; any other value leaves
		// the reward texts and icon as they were.
		String award = vo.getAward();
		if (award.equals("0")) {
			iv_jiang.setVisibility(View.GONE);
			tv_reward.setText(getString(R.string.reward));
			tv_liu_smallper.setText(getString(R.string.reward));
		} else if (award.equals("bl")) {
			iv_jiang.setVisibility(View.VISIBLE);
			tv_reward.setText(vo.getAward_account() + getString(R.string.home_percent));
			tv_liu_smallper.setText(vo.getAward_account() + getString(R.string.home_percent));
		} else if (award.equals("gd")) {
			iv_jiang.setVisibility(View.VISIBLE);
			tv_reward.setText(vo.getAward_account() + getString(R.string.home_rmb));
			tv_liu_smallper.setText(vo.getAward_account() + getString(R.string.home_rmb));
		}
		// "other" is the amount still open, shown with digit grouping in both the normal and the
		// flow layout.
		tv_surplusmoney.setText(AppTools.textMoneyGrouped(vo.getOther()) + getString(R.string.home_rmb));
		tv_liu_buy_per.setText(AppTools.textMoneyGrouped(vo.getOther()) + getString(R.string.home_rmb));

		String type = null;
		// invest_type 1 to 8 picks entries 0 to 7 of repayment_type_month; any other value passes
		// null, which leaves both texts empty.
		String[] types = getResources().getStringArray(R.array.repayment_type_month);
		switch (vo.getInvest_type()) {
		case 1:
			type = types[0];
			break;
		case 2:
			type = types[1];
			break;
		case 3:
			type = types[2];
			break;
		case 4:
			type = types[3];
			break;
		case 5:
			type = types[4];
			break;
		case 6:
			type = types[5];
			break;
		case 7:
			type = types[6];
			break;
		case 8:
			type = types[7];
			break;
		default:
			break;
		}
		tv_repayway.setText(type);
		tv_liu_repayway.setText(type);
		isRequset = true;
		// Starts the progress animation from the bar's current value, so a reload only moves the
		// bar forward from where it stands.
		handler.post(runnable);
		tv_title.setText(vo.getTitle());
		// Rates with no fraction drop the decimals: 8.0 gives 800, remainder 0, shown as "8%"; 8.5
		// gives 850, remainder 50, shown as "8.5%".
		if ((vo.getApr() * 100) % 100 == 0) {
			apr = (int) vo.getApr() + "%";
		} else {
			apr = vo.getApr() + "%";
		}
		// The scale is cut, not rounded: 66.7 shows as "66%".
		tv_schedule.setText(String.valueOf((int) vo.getScale()) + getString(R.string.home_percent));
		tv_earn.setText(apr);
		tv_borrowmoney.setText(AppTools.textMoneyGrouped(vo.getAccount()) + getString(R.string.home_rmb));
		// Type 3 products show a fixed label and keep isDay and time from an earlier load.
		if (vo.getBiao_type() == 3) {
			tv_borrowtime.setText(getString(R.string.repay1));
		} else if (vo.getIsday() == 1) {
			isDay = true;
			time = vo.getTime_limit_day() + "";
			String limit = vo.getTime_limit_day() + getString(R.string.release_limit_day);
			tv_borrowtime.setText(limit);
		} else {
			isDay = false;
			time = vo.getTime_limit() + "";
			String limit = vo.getTime_limit() + getString(R.string.release_limit_month);
			tv_borrowtime.setText(limit);
		}
		repaymentType = vo.getInvest_type();
		Log.v("content", vo.getContent());
		// 按钮操作
		if (vo.getBiao_type() == 4) {
			if (vo.getStatus() == 1) {
				if (vo.getScale() == 100) {
					isRepayment = true;
					repaymentMsg = getString(R.string.liu);
					btn_invest.setText(repaymentMsg);
					btn_invest.setBackgroundResource(R.color.app_bg_gary);
				} else {
					btn_invest.setText(getString(R.string.investcontent_buy));
				}

			} else if (vo.getStatus() == 3) {
				isRepayment = true;
				repaymentMsg = getString(R.string.liustop);
				btn_invest.setText(repaymentMsg);
				btn_invest.setBackgroundResource(R.color.app_bg_gary);
			}
		} else {
			// For other products, status 1 first clears isRepayment, then blocks buying at scale
			// 100, offers reservation when yy_status is 1, or plain buying otherwise. Status 2
			// (repaying), 5 (full) and any other status block buying, each with its own message.
			if (vo.getStatus() == 1) {
				isRepayment = false;
				if (vo.getScale() == 100) {
					isRepayment = true;// 此标进度为100%，禁止立即投资
					repaymentMsg = getString(R.string.investcontent_buy_full);
					btn_invest.setText(repaymentMsg);
					btn_invest.setBackgroundResource(R.color.app_bg_gary);
				} else if (vo.getYy_status() == 1) {// 预约标
					isOpen = true;
					btn_invest.setText(getString(R.string.investcontent_buy_open));
				} else {
					isOpen = false;
					btn_invest.setText(getString(R.string.investcontent_buy));
				}
			} else if (vo.getStatus() == 2) {// 还款
				isRepayment = true;
				repaymentMsg = getString(R.string.investcontent_buy_repaymenting);
				btn_invest.setText(repaymentMsg);
				btn_invest.setBackgroundResource(R.color.app_bg_gary);
			} else if (vo.getStatus() == 5) {// 已满标
				isRepayment = true;
				repaymentMsg = "已满标";
				btn_invest.setText(repaymentMsg);
				btn_invest.setBackgroundResource(R.color.app_bg_gary);
			} else {
				isRepayment = true;
				repaymentMsg = getString(R.string.investcontent_buy_repaymented);
				btn_invest.setText(repaymentMsg);
				btn_invest.setBackgroundResource(R.color.app_bg_gary);
			}
		}

		// vo is the same object requestGetcontent already stored, so productVo keeps pointing at
		// the data on screen.
		productVo = vo;

	}

	private void runTime() {
		timer = new Timer();
		isTimerRun = true;
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (levaeTime > 0) {

					levaeTime--;
					iniTime.sendEmptyMessage(0);
				}
			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops the timer thread from outliving the activity. Nulling the field
		// marks that no timer is running any more. The progress steps stop with the activity too.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacks(runnable);
	}

	int prolength = 0;

	// 逐步推进进度条直到标的完成比例
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			// Each step raises the bar by one and posts itself again 10 ms later while the new
			// value is within the scale. For scale 66.7 starting from 0 it runs 66 steps, about
			// 0.66 s, and stops when 67 exceeds it.
			prolength = invest_pb_progress.getProgress() + 1;
			if (prolength <= productVo.getScale()) {
				handler.postDelayed(runnable, 10);
				invest_pb_progress.setProgress(prolength);
			}

		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		requestGetcontent();

		if (myApp.getUseInfoVo() != null) {
			requestRealInfo(true);
		}
	}

	// Maps a tap on one of the three header rows to its tab; the tab listener in setupIntent then
	// restyles the headers and loads that tab's data.
	private class Myclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_borrow_record:
				tabHostId = 0;
				break;
			case R.id.ll_invest_record:
				tabHostId = 1;
				break;
			case R.id.ll_info_record:
				tabHostId = 2;
				break;
			default:
				break;
			}

			tabHost.setCurrentTab(tabHostId);
		}
	}

	// Shows the records in list as rows of user name, amount and time, reusing row views through
	// ViewHolder.
	protected class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row id is the position, so ids do not follow a record when the list is refilled.
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {

			ViewHolder holder = null;

			// A row is inflated only when no recycled view is offered; its three TextViews are
			// stored in the tag so later reuse skips the lookups.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = ((LayoutInflater) InvestContentAct.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_invest_rescode, null);
				holder.tv_username = (TextView) convertView.findViewById(R.id.invest_rescode_name);
				holder.tv_money = (TextView) convertView.findViewById(R.id.invest_rescode_money);
				holder.tv_addtime = (TextView) convertView.findViewById(R.id.invest_rescode_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Skips binding when list is empty.
			if (list.size() > 0) {
				TenderLogVo vo = list.get(arg0);
				holder.tv_username.setText(vo.getUsername());
				// The amount and the timestamp are formatted by AppTools before display.
				holder.tv_money.setText(AppTools.textMoney(vo.getMoney()));
				holder.tv_addtime.setText(AppTools.timestampToDateTime(vo.getAddtime()));
			}
			return convertView;
		}

		protected class ViewHolder {
			TextView tv_username, tv_money, tv_addtime;
		}
	}
}
