/*
 * Lists the user's recharge history page by page from the recharge-record endpoint. request sends
 * the token, uid and page. On res_code 1, each entry is parsed with Gson into a
 * RechargeRecordParam, and setData replaces the shared listItems on page 1 or appends on later
 * pages before the adapter redraws. Pull-down reloads page 1 and pull-up asks for the next page;
 * no-data, error and failure replies step page back so the same page is asked for again. Codes 3
 * and 4 call requestRefresh with a listener that repeats the request, and each row shows the
 * amount, the time and one of three statuses.
 */
package com.rd.wlc.act.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.rd.wlc.vo.RechargeRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的账户 -- 充值记录
 * 
 * 
 */
@SuppressLint("ShowToast")
public class RechargeRecordAct extends MyActivity {
	private Context context = this;
	private PullToRefreshListView listView;
	private RechargeRecordAdapter listViewAdapter;
	private Dialog overdueDialog = null;
	private ImageView backBtn;
	private View view;
	private TextView titleTv;
	private TextView left;
	private RelativeLayout barRl;
	private Context tabContext;
	/**
	 * Rows shown by RechargeRecordAdapter; only setData adds to it or clears it.
	 */
	private List<RechargeRecordParam> listItems = new ArrayList<RechargeRecordParam>();
	/**
	 * Next page to request; each rollback checks page>1 first, so it stays at 1 or above.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.include_pull_listview);
		initView();
		initList();
		// Only onCreate loads the list here, so it is not refreshed on resume.
		request();
	}
	/**
	 * 初始化标题栏
	 */
	private void initView(){
		
		ImageView btn_left = (ImageView) this.findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		
		TextView tv_barname = (TextView) this.findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(this.getString(R.string.recharge_record));
		
		TextView tv_left = (TextView) this.findViewById(R.id.actionbar_tv_left);
		
		tv_left.setVisibility(View.VISIBLE);
		
		tv_left.setText(this.getString(R.string.act_return));
		//返回
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The return label goes back the same way the system back key does.
				RechargeRecordAct.this.onBackPressed();
				
			}
		});
	}
	private void initList(){
		listView = (PullToRefreshListView) this.findViewById(R.id.listview);
		// BOTH lets the user pull down for page 1 and pull up for the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listViewAdapter = new RechargeRecordAdapter();
		listView.setAdapter(listViewAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request; the failure paths in request lower it again.
				page++;
				request();
			}
		});
	}
	
	private void request() {
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			listView.onRefreshComplete();
			// Rolls back a pull-up's increment: a failed page 4 leaves page at 3, so the next
			// pull-up retries page 4.
			if(page>1) page--;
			return;
		}else{
			super.initArray();
			super.param.add("oauth_token");super.value.add(myApp.getUseInfoVo().getOauth_token());
			super.param.add("uid");super.value.add(myApp.getUseInfoVo().getUid());
			super.param.add("page");super.value.add(String.valueOf(page));
			// No loading dialog is shown here; only the pull animation marks progress, and it ends
			// as the reply arrives.
			HttpApi.generalRequest(BaseParam.URL_RechargeRecord, new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					try {
						// The pull animation ends before parsing, so it stops even when parsing
						// fails.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						AppTools.debug("recharge_list", result);
						JSONObject jsonObject = new JSONObject(result);
						int resCode = jsonObject.optInt("res_code");
						if(resCode == 1){
							// recharge_list is read only on code 1; a reply with code 1 but no
							// such array goes to the catch block.
							JSONArray jsonArray = jsonObject.getJSONArray("recharge_list");
							List<RechargeRecordParam> params = new ArrayList<RechargeRecordParam>();
							for(int i=0;i<jsonArray.length();i++){
								JSONObject object = jsonArray.getJSONObject(i);
								Gson gson = new Gson();
								RechargeRecordParam param = gson.fromJson(object.toString(), RechargeRecordParam.class);
								params.add(param);
							}
							setData(params);
						}else if(resCode==3){
							// The retry calls request with page unchanged, so the same page is
							// fetched after requestRefresh.
							requestRefresh(context,new RefreshListener() {
								@Override
								public void refreshListener() {
									request();
								}
							});
						}else if(resCode==4){
							requestRefresh(context,new RefreshListener() {
								@Override
								public void refreshListener() {
									request();
								}
							});
						}else if(resCode == 5){
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
							// No more data: a pull-up that found nothing steps page back, for
							// example from 3 to 2.
							if(page>1) page--;
						}else if(resCode == 0){
							// getString throws if res_msg is missing, so the catch block then
							// shows http_err and does the rollback instead.
							Toast.makeText(context,jsonObject.getString("res_msg"), 3000).show();
							if(page>1) page--;
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.http_err),3000).show();
						if(page>1) page--;
					}
				}
			}, super.param, super.value, true,true);
		}
	}
	
	private void setData(List<RechargeRecordParam> params){
		// An empty page still shows no_data, and if it is page 1 the list is cleared and the
		// screen goes blank.
		if(params.size()==0){
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		// Page 1 replaces the list and later pages append: ten rows on page 1 and six on page 2
		// give sixteen.
		if(page==1){
			listItems.clear();
		}
		for(RechargeRecordParam param : params){
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}
	

	public class RechargeRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on each call but is replaced by the stored tag when a row is
			// reused.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				// Rows are inflated with the application context.
				convertView = View.inflate(getApplicationContext(),R.layout.list_recharge_record, null);
				holder.tv_rechargeTitle = (TextView)convertView.findViewById(R.id.list_tv_rechargeTitle);
				holder.tv_rechargeMoney = (TextView)convertView.findViewById(R.id.list_tv_rechargeMoney);
				holder.tv_rechargetime = (TextView)convertView.findViewById(R.id.list_tv_rechargetime);
				holder.iv_rechargestatusImage = (ImageView) convertView.findViewById(R.id.list_iv_rechargestatusImage);
				holder.tv_rechargestatusZhi = (TextView) convertView.findViewById(R.id.list_tv_rechargestatusZhi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// position is always below getCount, so this read stays in range whenever getView is
			// called.
			RechargeRecordParam vo = listItems.get(position);
			if(listItems.size()>0){
				// The amount is formatted by AppTools.textMoney and shown with a plus sign.
				holder.tv_rechargeMoney.setText("+" + AppTools.textMoney(vo.getMoney()));
				// addtime is turned into text by AppTools.timestampToDateMinute.
				holder.tv_rechargetime.setText(AppTools.timestampToDateMinute(vo.getAddtime()));
				// Status 1 is success, 2 is failed and 0 is under review; any other value sets
				// neither icon nor text, so a reused row keeps the previous row's status.
				if(vo.getStatus()==1){
					holder.iv_rechargestatusImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.recharge_succeed));
					holder.tv_rechargestatusZhi.setText("充值成功");
				}else if(vo.getStatus()==2){
					holder.iv_rechargestatusImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.recharge_failed));
					holder.tv_rechargestatusZhi.setText("充值失败");
				}else if(vo.getStatus()==0){
					holder.iv_rechargestatusImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.recharge_auditing));
					holder.tv_rechargestatusZhi.setText("审核中");
				}
			}
			return convertView;
		}

		/**
		 * Caches a row's views as its tag.
		 */
		public class ViewHolder {
			TextView tv_rechargeTitle;
			TextView tv_rechargeMoney;
			TextView tv_rechargetime;
			ImageView iv_rechargestatusImage;
			TextView tv_rechargestatusZhi;
		}
	}
}
