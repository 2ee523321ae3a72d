/*
 * Lists the user's withdrawal records in a pull-to-refresh list, one page at a time. request posts
 * token, uid and page to BaseParam.URL_WITHDRAWAL. A res_code 1 reply is parsed from cash_list and
 * passed to setData. setData replaces listItems for page 1 and appends for later pages. listItems
 * is the list the adapter wraps. page is shared state: pull-down resets it to 1, pull-up raises it
 * before loading, and an offline, empty, failed or unparseable load steps it back. When
 * BaseParam.localData is set, the reply is replaced by a bundled asset file.
 */
package com.rd.wlc.act.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wlc.R;
import com.rd.wlc.adapter.WithdrawalRecordAdapter;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.WithdrawalRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//提现记录
@SuppressLint("ShowToast")
public class WithdrawalRecordAct extends MyActivity {
	private Context tabContext;
	private PullToRefreshListView listView;
	private RelativeLayout barRl;
	private TextView left;
	private ImageView backBtn;
	private TextView titleTv;
	private Context context = this;
	private Dialog overdueDialog = null;
	/**
	 * The same list object is handed to the adapter, so setData edits it in place and only needs
	 * notifyDataSetChanged.
	 */
	private List<WithdrawalRecordParam> listItems;
	private WithdrawalRecordAdapter listViewAdapter;
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal_record);
		initView();
		// request uses listView (at once when offline) and its reply listViewAdapter, so initList
		// runs first.
		initList();
		request();
	}
	
	private void initView() {
		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.withdrawal_record));
		
		TextView tv_left = (TextView) findViewById(R.id.actionbar_tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(getString(R.string.act_return));
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down (reload) and pull-up (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes setData clear the list instead of appending.
				page = 1;
				request();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page number is raised before the request and stepped back when the page
				// fails or is empty. setData then appends, so page 3 lands after pages 1 and 2.
				page++;
				request();
			}
		});
		listItems = new ArrayList<WithdrawalRecordParam>();
		listViewAdapter = new WithdrawalRecordAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
	}
	private void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			// Ends the refresh spinner even when nothing is sent.
			listView.onRefreshComplete();
			// page is never lowered below 1.
			if (page > 1) page--;
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getUseInfoVo().getOauth_token());
			param.add("uid");
			value.add(myApp.getUseInfoVo().getUid());
			param.add("page");
			value.add(String.valueOf(page));
			HttpApi.generalRequest(BaseParam.URL_WITHDRAWAL,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							try {
								AppTools.debug("cash", result);
								// The spinner is stopped before parsing, so an exception later
								// still leaves it closed.
								if (listView.isRefreshing()) {
									listView.onRefreshComplete();
								}
								result = BaseParam.localData ? getFromAssets("local_ withdraw_list.json")
										: result;
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.optInt("res_code");
								if (resCode == 1) {
									JSONArray jsonArray = jsonObject.getJSONArray("cash_list");
									List<WithdrawalRecordParam> params = new ArrayList<WithdrawalRecordParam>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject json = jsonArray.getJSONObject(i);
										Gson gson = new Gson();
										WithdrawalRecordParam param = gson.fromJson(json.toString(),
												WithdrawalRecordParam.class);
										params.add(param);
									}
									setData(params);
								} else if (resCode == 3) {
									requestRefresh(context,
											new RefreshListener() {
												@Override
												public void refreshListener() {
													request();
												}
											});
								} else if (resCode == 4) {
									requestRefresh(context,
											new RefreshListener() {
												@Override
												public void refreshListener() {
													request();
												}
											});
								} else if (resCode == 5) {
									// Code 5 means no records. From page 2, a pull-up asks for 3,
									// gets 5, and page drops back to 2 with the list unchanged.
									Toast.makeText(context,getString(R.string.no_data), 3000).show();
									if (page > 1) page--;
								} else if (resCode == 0) {
									Toast.makeText(context,jsonObject.getString("res_msg"), 3000).show();
									if (page > 1) page--;
								}
								
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context,getString(R.string.http_err), 3000).show();
								if (page > 1) page--;
							}
						}
					}, param, value, true, true);
		}
	}
	/**
	 * Called only for res_code 1. An empty cash_list on page 1 still clears the list.
	 */
	private void setData(List<WithdrawalRecordParam> params) {
		if (page == 1) {
			listItems.clear();
		}
		for (WithdrawalRecordParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}
}
