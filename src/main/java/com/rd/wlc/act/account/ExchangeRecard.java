/*
 * Shows the user's fund log as a paged list that refreshes from either end. startRequset posts the
 * token, uid and current page to sitelog/log.html, and the callback parses "cashlog_list" with
 * Gson into LogFundVo items. setDate then replaces the shared lists on page 1 and appends to it
 * otherwise. The LogFund adapter reads the same lists, so each change is followed by
 * notifyDataSetChanged. The page field is the shared cursor: pull-down resets it to 1, pull-up
 * advances it, and an empty or failed reply steps it back.
 */
package com.rd.wlc.act.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.LogFundVo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class ExchangeRecard extends MyActivity {

	private Context context = ExchangeRecard.this;
	private final String TAG = "TenderAct";
	private PullToRefreshListView listView;
	private LogFund adapter;
	/**
	 * Backing store for LogFund; only setDate clears or extends it.
	 */
	private List<LogFundVo> lists = new ArrayList<LogFundVo>();
	private int page = 1;
	/**
	 * Read from the intent (-1 when absent) but not sent with the request.
	 */
	private int prouctId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_exchange);
		// 获取产品id
		prouctId = getIntent().getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID,
				-1);
		initBarView();
		initView();
		// The first load runs with page still 1, so setDate starts from an empty list.
		startRequset();
	}

	private void initBarView() {
		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_bar_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_bar_name.setText("资金流水");
		TextView tv_left = (TextView) findViewById(R.id.actionbar_tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(getString(R.string.act_return));
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The back text behaves the same as the system back key.
				onBackPressed();
			}
		});
	}
	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.tenderlist);
		// BOTH lets the user pull from the top to restart at page 1 and from the bottom to load
		// the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);// 双向刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting page before the request makes setDate clear the old rows instead of
				// appending to them.
				page = 1;
				startRequset();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page number advances before the request. If that page comes back empty or
				// fails, a toast shows and page steps back, so the next pull asks for it again.
				page++;
				startRequset();
			}
		});

		adapter = new LogFund();
		listView.setAdapter(adapter);
	}

	private void startRequset() {
		initArray();
		param.add("oauth_token");
		// The token and uid come from the user info held by myApp.
		value.add(myApp.getUseInfoVo().getOauth_token());
		param.add("uid");
		value.add(myApp.getUseInfoVo().getUid());
		param.add("page");
		value.add(String.valueOf(page));

		progressDialog = dia.getLoadingDialog(context,
				getString(R.string.dialog_msg));

		progressDialog.show();

		HttpApi.generalRequest("sitelog/log.html",
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {

						AppTools.debug(TAG, result);
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						try {

							// The refresh spinner is stopped before parsing, so it ends even when
							// parsing throws.
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}

							JSONObject rootJson = new JSONObject(result);
							// getJSONArray throws JSONException when the key is missing or is not
							// an array, which lands in the catch below with the same toast and
							// page rollback.
							JSONArray array = rootJson
									.getJSONArray("cashlog_list");
							if (AppTools.checkJson(rootJson, "cashlog_list")
									&& array.length() > 0) {

								List<LogFundVo> list = new ArrayList<LogFundVo>();
								list.clear();
								Gson gson = new Gson();
								for (int i = 0; i < array.length(); i++) {
									// Each element is turned back into a JSON string and mapped
									// field by field onto LogFundVo.
									LogFundVo vo = gson.fromJson(array.get(i).toString(),
											LogFundVo.class);
									list.add(vo);
								}

								setDate(list);
							adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(context,
										getResources().getString(R.string.no_data),
										3000).show();
								// Example: pulling up from page 2 asks for page 3, and if page 3
								// is empty the toast shows and page returns to 2. Page never drops
								// below 1.
								if (page > 1) page--;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, getString(R.string.http_err),
									3000).show();
							if (page > 1) page--;
						}
					}

				}, param, value, true, true);
	}

	/**
	 * On page 1 the old rows are dropped first, so a pull-down shows only fresh data; later pages
	 * are appended in the order the server returns them.
	 */
	public void setDate(List<LogFundVo> list) {
		if (page == 1) {
			lists.clear();
		}
		for (LogFundVo log : list) {
			lists.add(log);
		}
		adapter.notifyDataSetChanged();
	}

	protected class LogFund extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int arg0) {
			return lists.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated and its children looked up only once; a recycled view brings
			// its ViewHolder back through its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_exchange_rescode, null);
				holder.tv_due_earn = (TextView) convertView.findViewById(R.id.exchange_tv_due_earn);
				holder.tv_time = (TextView) convertView.findViewById(R.id.exchange_tv_time);
				holder.tv_earnmoney = (TextView) convertView.findViewById(R.id.exchange_tv_earnmoney);
				holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
				convertView.setTag(holder);
			}

			else {
				holder = (ViewHolder) convertView.getTag();

			}

			if (lists.size() > 0) {
				LogFundVo vo = lists.get(position);
				DecimalFormat df = new DecimalFormat("0.00");
				holder.tv_due_earn.setText(vo.getType());
				// The "0.00" pattern always gives two decimals, so "12.5" becomes "12.50".
				// Double.valueOf throws on a money string that is not numeric.
				holder.tv_earnmoney.setText(df.format(Double.valueOf(vo.getMoney())));

				holder.tv_time.setText(
						AppTools.timestampToDate(vo.getAddtime()));
				// tv_year first gets the month-day text, and is overwritten below with year and
				// month when the header row is shown.
				holder.tv_year.setText(
						AppTools.timestampToMonthDay(vo.getAddtime()));
				String year = AppTools.timestampToYear(vo.getAddtime());
				String month = AppTools.timestampToMonth(vo.getAddtime());

				// 判断当前位置显示年月
				if (position == 0) {
					holder.ll.setVisibility(View.VISIBLE);
					holder.tv_year.setText(year + "年" + month + "月");
				} else {
					LogFundVo volast = lists.get(position - 1);
					String yearlast = AppTools.timestampToYear(volast.getAddtime());
					String monthlast = AppTools.timestampToMonth(volast.getAddtime());
					if (year.equals(yearlast) && month.equals(monthlast)) {
						holder.ll.setVisibility(View.GONE);
					} else {
						holder.ll.setVisibility(View.VISIBLE);
						holder.tv_year.setText(year + "年" + month + "月");
					}
				}
			}
			return convertView;
		}

		protected class ViewHolder {
			TextView tv_due_earn;
			TextView tv_time;
			TextView tv_year;
			TextView tv_earnmoney;
			LinearLayout ll;

		}
	}
}
