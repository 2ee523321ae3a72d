/*
 * Shows the user's investment records in a pull-to-refresh list that pages through server results.
 * onResume resets page to 1 and calls requestNoticList; pulling down reloads page 1, and pulling
 * up fetches the next page. Each reply's invest_list is parsed into CollectedVo objects and handed
 * to setData, which replaces the rows on page 1 and appends them otherwise, after which
 * NoticeAdapter redraws. The shared page field is the only paging state, and the network, no-data
 * and parse failure paths step it back.
 */
package com.rd.wlc.act.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.rd.wlc.vo.CollectedVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投标记录
 *
 */
@SuppressLint("ShowToast") public class DuemoneyRecard extends MyActivity {
	private final String TAG = "TenderAct";
	private PullToRefreshListView listView;
	private NoticeAdapter adapter;
	private CollectedVo vo;
	private List<CollectedVo> list = new ArrayList<CollectedVo>();
	private Context context = this;
	/**
	 * The page number sent with each request starts at 1 and never drops below 1, because every
	 * step back is guarded by page > 1.
	 */
	private int page = 1;
	private TextView titlestatus, titletime;
	/**
	 * setData fills id and borrowId from the last record received. prouctId comes from the
	 * launching intent and is -1 when the extra is absent.
	 */
	private int id,borrowId,prouctId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_financing);

		prouctId=getIntent().getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, -1);
		titletime = (TextView)findViewById(R.id.titletime);
		titlestatus = (TextView)findViewById(R.id.titlestatus);
		titlestatus.setText("投资金额/状态");
		titletime.setText("项目/投资时间");

		// No request is made here; the first load comes from onResume, which runs after onCreate.
		initListView();

	}

	/**
	 * 上拉刷新和下拉加载
	 */
	private void initListView() {
		listView = (PullToRefreshListView)findViewById(R.id.tenderlist);
		// BOTH enables pull-down and pull-up, which drive the two callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new NoticeAdapter();
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				requestNoticList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// page is advanced before the request and stepped back when the page fails or is
				// empty, so the next pull-up asks for that page again.
				page++;
				requestNoticList();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Every row shows the same toast, and no record screen is opened.
				Toast.makeText(context, "未复审的标不能查看！", 3000).show();
			}
		});
	}

	/**
	 * 投标记录
	 */
	private void requestNoticList() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			// The refresh indicator is stopped even though nothing was sent, so the list does not
			// stay in its loading state.
			listView.onRefreshComplete();
			if (page > 1) page--;
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getUseInfoVo().getOauth_token());
			param.add("uid");
			value.add(myApp.getUseInfoVo().getUid());
			param.add("page");
			value.add(String.valueOf(page));
			param.add("type");
			value.add("tender");

			// The loading dialog is dismissed at the top of the reply handler, before parsing, so
			// it closes whatever the reply holds.
			progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest(BaseParam.URL_INVESTMENTRECORD, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					AppTools.debug(TAG, "result123456789 " + result);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					try {
						JSONObject obj = new JSONObject(result);
						AppTools.debug(TAG, "1111111111111");
						// invest_list is read before res_code is checked, so a reply without that
						// array goes straight to the catch block, whatever its code.
						JSONArray array =  obj.getJSONArray("invest_list");
						AppTools.debug(TAG, "array"+array.length());
						int res_code = obj.optInt("res_code");
						List<CollectedVo> vos = new ArrayList<CollectedVo>();
						if (res_code == 1) {

							// Each array element is turned back into JSON text and mapped onto a
							// CollectedVo by Gson; the field vo ends up holding the last record.
							for (int i = 0; i < array.length(); i++) {
								Gson gson = new Gson();
								vo = gson.fromJson(array.get(i).toString(), CollectedVo.class);

								vos.add(vo);
							}
							setData(vos);
						} else if (res_code == 5) {
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
							if (page > 1) page--;
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
						if (page > 1) page--;
					}
				}
			}, param, value, true, false);
		}
	}

	private void setData(List<CollectedVo> vos) {

		// An empty reply shows the no-data toast. On page 1 it still clears the list; on later
		// pages the rows stay and page is not stepped back.
		if (vos.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		// Page 1 replaces the rows and later pages append. If page 1 gives 10 records and page 2
		// gives 4, the list holds 14.
		if (page == 1) {
			list.clear();
		}
		for (CollectedVo vo : vos) {
			list.add(vo);
		}
		adapter.notifyDataSetChanged();
		// 列表为空时尚无记录
		if (vo != null) {
			// These read the field vo, because the loop variable above shadows it only inside the
			// loop. So id and borrowId come from the last record of the latest non-empty reply.
			id = vo.getTender_id();
			borrowId = vo.getBorrow_id();
		}
	}

	/**
	 * 需要显示的适配器
	 *
	 */
	private class NoticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through the holder stored in the view's tag; a fresh layout is
			// inflated only when convertView is null.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_financing, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.list_financing_title);
				holder.tv_money = (TextView) convertView.findViewById(R.id.list_financing_invest_money);
				holder.tv_earn = (TextView) convertView.findViewById(R.id.list_financing_earn);
				holder.tv_addtime = (TextView) convertView.findViewById(R.id.list_financing_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			if (list.size() > 0) {
				CollectedVo vo = list.get(position);
				holder.tv_title.setText(list.get(position).getTitle());
				// The amount and add time go through AppTools formatters before display.
				holder.tv_money.setText(AppTools.textMoney(String.valueOf(vo.getAccount())));
				holder.tv_addtime.setText(AppTools.timestampToDate(vo.getAddtime()));
			}

			return convertView;
		}

		protected class ViewHolder {
			TextView tv_title, tv_money, tv_earn, tv_addtime;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen returns, from page 1, so the reply replaces the list.
		page = 1;
		requestNoticList();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
