/*
 * Shows the signed-in user's records from the investment-record endpoint, requested with type
 * noCollect, as a list that loads one page at a time. requestNoticList sends the token, uid and
 * page number, and hands the parsed CollectedVo rows to setData. setData replaces the shared list
 * on page 1 and appends to it on later pages, then NoticeAdapter redraws. Pull-down resets page to
 * 1 and pull-up increments it, and every failure path steps page back so the same page is asked
 * for again. Tapping a row opens InvestTotails with that record and type 1.
 */
package com.rd.wlc.act.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

@SuppressLint("ShowToast")
public class ReceiverRecard extends MyActivity{

	private Context context = this;
	private PullToRefreshListView listView;
	private final String TAG = "TenderAct";
	private NoticeAdapter adapter; 
	/**
	 * Backing data for NoticeAdapter; only setData changes it, and row clicks also read from it.
	 */
	private List<CollectedVo> list = new ArrayList<CollectedVo>();
	/**
	 * Page number sent with the next request; it starts at 1 and never drops below 1, since each
	 * rollback checks page>1 first.
	 */
	private int page = 1;
	private int prouctId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_financing);
		
		prouctId = getIntent().getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, -1);
		
		initListView();
		
		// onResume also resets page and requests, so on first launch page 1 is asked for twice.
		requestNoticList();
	}
	
	private void initListView(){
		listView = (PullToRefreshListView) this.findViewById(R.id.tenderlist);
		// BOTH enables pull-down and pull-up, which the listener below maps to reloading and to
		// loading the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new NoticeAdapter();
		listView.setAdapter(adapter);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				requestNoticList();
			}
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Incremented before the request; if the request fails, requestNoticList or its
				// callback undoes this.
				page++;
				requestNoticList();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ReceiverRecard.this,InvestTotails.class);
				Bundle bundle =new Bundle();
				// Click positions run one ahead of list, so the first record arrives as position 1
				// and is read at index 0.
				bundle.putSerializable("CollectedVo", list.get(position-1));
				intent.putExtra("bundle", bundle);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
	}
	
	private void requestNoticList(){
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			listView.onRefreshComplete();
			// Undoes a pull-up's increment so the next pull-up asks for the same page: a failed
			// page 3 leaves page at 2.
			if(page>1) page--;
			return;
		}else{
			// param and value are parallel lists: the key added at index i is sent with the value
			// at index i, so each pair is added together.
			super.initArray();
			super.param.add("oauth_token");super.value.add(myApp.getUseInfoVo().getOauth_token());
			super.param.add("uid");super.value.add(myApp.getUseInfoVo().getUid());
			super.param.add("page");super.value.add(page+"");
			super.param.add("type");super.value.add("noCollect");
			// The spinner shown here is closed at the start of the callback, together with the
			// pull animation.
			progressDialog = dia.getLoadingDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_INVESTMENTRECORD, new HttpApi.HttpRequestListener<String>() {
				
				@Override
				public void requestListener(String result) {
					AppTools.debug(TAG,"result123456789 " + result);
					if(progressDialog!=null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					try {
						JSONObject rootObject = new JSONObject(result);
						int resCode = rootObject.optInt("res_code");
						AppTools.debug(TAG, "1111111111111");
						// This is read before res_code is checked, so any reply without
						// invest_list goes to the catch block and shows http_err whatever its
						// code.
						JSONArray array = rootObject.getJSONArray("invest_list");
						AppTools.debug(TAG, "array"+array.length());
						List<CollectedVo> noticeVos = new ArrayList<CollectedVo>();
						// Code 1 means rows were returned and 5 means none; any other code ends
						// here without a toast or a page rollback.
						if(resCode==1){
							for(int i=0;i<array.length();i++){
								Gson gson = new Gson();
								CollectedVo vo = gson.fromJson(array.get(i).toString(), CollectedVo.class);
								noticeVos.add(vo);
							}
							setData(noticeVos);
						}else if (resCode==5) {
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
							if(page>1) page--;
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
						if(page>1) page--;
					}
				}
			}, super.param, super.value, true,true);
		}
	}
	/**
	 * 设置数据
	 * @param noticeVos
	 */
	private void setData(List<CollectedVo> noticeVos){
		// An empty page still shows no_data, and on page 1 the list is cleared below, so the
		// screen goes blank.
		if(noticeVos.size()==0){
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		// Page 1 replaces the list and later pages append: pages 1 and 2 of ten rows each leave
		// twenty rows.
		if(page==1){
			list.clear();
		}
		for(CollectedVo vo : noticeVos){
			list.add(vo);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this screen drops any appended pages and shows page 1 fresh.
		page = 1;
		requestNoticList();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 适配器
	 * 
	 */
	private  class NoticeAdapter extends BaseAdapter {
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
			 // Rows are recycled: a row is inflated only when convertView is null, and its holder
			 // is kept as the view's tag for reuse.
			 if(convertView==null){
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_financing, null);
				holder.tv_title = (TextView)convertView.findViewById(R.id.list_financing_title);
				holder.tv_money = (TextView)convertView.findViewById(R.id.list_financing_invest_money);
				holder.tv_earn = (TextView)convertView.findViewById(R.id.list_financing_earn);
				holder.tv_addtime = (TextView)convertView.findViewById(R.id.list_financing_time);
				holder.imgs = (ImageView)convertView.findViewById(R.id.imgs);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			if(list.size()>0){
				CollectedVo vo = list.get(position);
				// The row layout's image is hidden for every row in this list.
				holder.imgs.setVisibility(View.GONE);
				holder.tv_title.setText(vo.getTitle());
				// The account amount is turned into text and formatted by AppTools.textMoney.
				holder.tv_money.setText(AppTools.textMoney(String.valueOf(vo.getAccount())));
				// Interest is shown in red with a leading plus sign.
				holder.tv_earn.setText(Html.fromHtml("<font color = #E33535>+"+vo.getInterest()+"</font>"));
				// Only the first ten digits of rapaytime are kept and passed on as seconds, e.g.
				// 1234567890123 becomes 1234567890; a shorter one (0 when not yet set) is kept whole.
				String rapaytime = String.valueOf(vo.getRapaytime());
				holder.tv_addtime.setText(AppTools.timestampToDate(Long.valueOf(rapaytime.substring(0, Math.min(10, rapaytime.length())))));
			}
			return convertView;
		}
		
		/**
		 * Holds a row's views so that recycled rows skip the findViewById lookups.
		 */
		protected class ViewHolder{
			TextView tv_title;
			TextView tv_money;
			TextView tv_earn;
			TextView tv_addtime;
			ImageView imgs;

		}
	}
}
