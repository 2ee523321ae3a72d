/*
 * Lists the user's rate-increase coupons fetched from the server and returns the one the user
 * picks to the calling screen. requestquan posts the token and uid, parses each entry of the
 * reply's "list" with Gson into params, and setData copies params into bank, the list BankAdapter
 * renders. A row tap marks one coupon in bank as selected; the action-bar right button then
 * rebinds that row so getView writes its name, rate and id into fields, and returns them with
 * result code 1. Reply codes 3 and 4 trigger requestRefresh and then repeat the request.
 */
package com.rd.wlc.act.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.HongbaoVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuanListAct extends MyActivity {

	private ListView lv;
	/**
	 * Overwritten by each getView call: 1 when the row just bound is selected, 0 otherwise, so it
	 * reflects only the last bound row.
	 */
	private int selectFlag = 0;
	private BankAdapter bankadapter;
	/**
	 * params receives every coupon parsed from replies; bank is the copy the adapter reads,
	 * rebuilt from params by setData.
	 */
	private List<HongbaoVo> params = new ArrayList<HongbaoVo>();
	private List<HongbaoVo> bank= new ArrayList<HongbaoVo>();
	private Context context = this;
	private Dialog overdueDialog=null;
	/**
	 * Shared by all getView calls; it holds the views of whichever row was bound last.
	 */
	private ViewHolder holder ;
	private HongbaoVo vo = null ;
	private TextView actionbar_right;
	private String quanName;
	/**
	 * rate, quan_id and quanName are likewise overwritten on every getView call and hold the values of
	 * the last bound row.
	 */
	private double rate ;
	private int quan_id;
	private LinearLayout no_quan;
	private Dialog dialog;
	private HongbaoVo selectedVo ;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbank_listview);
		initBarView();
		initView();
		requestquan();
	}
	
	private void initBarView(){
	    no_quan = (LinearLayout)findViewById(R.id.no_quan);
		actionbar_right = (TextView)findViewById(R.id.actionbar_right);
		actionbar_right.setVisibility(View.VISIBLE);
		ImageView btn_left=(ImageView)findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_left=(TextView)findViewById(R.id.actionbar_tv_left);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(getString(R.string.act_return));
		TextView tv_barname=(TextView)findViewById(R.id.actionbar_tv_name);
		tv_barname.setText("选择加息券");
		tv_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
				onBackPressed();
			}
		});
		
		actionbar_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The result is built from the fields getView last wrote, so the chosen row is bound
				// last. Result code 1 signals a choice; otherwise the screen just closes.
				if (selectedVo != null) {
					bankadapter.getView(bank.indexOf(selectedVo), null, lv);
				}
				if (selectFlag == 1) {
						Intent intent = new Intent();
						intent.putExtra("quanname", quanName);
						// Rates arrive as fractions and are sent as percentages: a rate of 0.02 is
						// returned as 2.0, matching the "2.0%" shown in the row.
						intent.putExtra("rate", rate*100);
						intent.putExtra("quan_id", quan_id);
						setResult(1, intent);
						finish();
				}else {
					finish();
				}
			}
		});
	}
	
	private void initView(){
		lv = (ListView)findViewById(R.id.list);
		bankadapter = new BankAdapter();
		lv.setAdapter(bankadapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Keeps a single selection: only the tapped position is marked and all others are
				// cleared.
				for (int i = 0; i < bank.size(); i++) {
					vo = bank.get(i);
					if(position==i){
						selectedVo=vo;
                    	vo.setSelect(true);
                    		}else{
                    	vo.setSelect(false);
                    		}
				}
				// Rebinding the visible rows switches each row's icon to selected or unselected
				// according to the flags just set.
				bankadapter.notifyDataSetChanged();
			}
		});
	}
	
	//请求及息卷
		private void requestquan(){
			// Without a connection nothing is requested and only a toast appears.
			if(!AppTools.hasInternet(context)){
				Toast.makeText(context, getString(R.string.network_err), 3000).show();
			}else{
				initArray();
				param.add("oauth_token");
				value.add(myApp.getUseInfoVo().getOauth_token());
				param.add("uid");
				value.add(myApp.getUseInfoVo().getUid());
			HttpApi.generalRequest(BaseParam.URL_INIT_ADD_QUAN,new HttpApi.HttpRequestListener<String>() {
				public void requestListener(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int resCode=jsonObject.optInt("res_code");
							if(resCode==1){
									JSONArray jsonArray = jsonObject.getJSONArray("list");
									// An empty list is a valid reply: the placeholder view is
									// shown and the ListView hidden instead of showing zero rows.
									if (jsonArray.length()!=0) {
										
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject object = jsonArray.getJSONObject(i);
								            Gson gson = new Gson();
								            HongbaoVo param = gson.fromJson(object.toString(), HongbaoVo.class);
								            params.add(param);
										}
										no_quan.setVisibility(View.GONE);
										lv.setVisibility(View.VISIBLE);
										setData(params);
									}else {
										//无及息券
										no_quan.setVisibility(View.VISIBLE);
										lv.setVisibility(View.GONE);
									}
							} else if(resCode==3){
								// Codes 3 and 4 are handled the same way: requestRefresh runs with
								// a listener that calls requestquan again, so the fetch repeats
								// after the refresh.
								requestRefresh(context,new RefreshListener() {
									@Override
									public void refreshListener() {
										requestquan();
									}
								});
							}else if(resCode==4){
									requestRefresh(context,new RefreshListener() {
										@Override
										public void refreshListener() {
											requestquan();
										}
									});
							}else if(resCode==0){
								Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
							}
						}catch (Exception e) {
							Toast.makeText(context, getString(R.string.http_err), 3000).show();
						}
					}}, param, value, true,false);
			}
		}
	 
		private void setData(List<HongbaoVo> params) {
			// Clearing first makes bank mirror params exactly instead of adding to earlier rows.
			bank.clear();
			for (HongbaoVo p : params) {
				
				bank.add(p);
			}
			bankadapter.notifyDataSetChanged();
		}
		
		/**
		 * Caches a row's child views in the row's tag so a recycled row skips the findViewById
		 * lookups.
		 */
		private class ViewHolder {
			TextView listitem_addcard_tv_money,listitem_addcard_tv_title,listitem_addcard_tv_time;
			ImageView listitem_addcard_iv_select1;
		}

		private class BankAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return bank.size();
			}

			@Override
			public Object getItem(int arg0) {

				return null;
			}

			@Override
			public long getItemId(int arg0) {
				// Row ids are positions; the adapter reads coupons straight from bank by position.
				return arg0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = ((LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.listitem_popup_addquan, null);

					holder.listitem_addcard_tv_money = (TextView) convertView.findViewById(R.id.listitem_addcard_tv_money);
					holder.listitem_addcard_tv_title = (TextView) convertView.findViewById(R.id.listitem_addcard_tv_title);
					holder.listitem_addcard_tv_time = (TextView) convertView.findViewById(R.id.listitem_addcard_tv_time);
					holder.listitem_addcard_iv_select1 = (ImageView) convertView.findViewById(R.id.listitem_addcard_iv_select1);

					convertView.setTag(holder);
				} else
					holder = (ViewHolder) convertView.getTag();

				
				// Binding only happens while bank has entries; each branch below also writes the
				// shared fields the right button reads.
				if (bank.size() > 0) {
					if (bank.get(position).isSelect()) {
						selectFlag = 1;
						holder.listitem_addcard_iv_select1.setImageResource(R.drawable.selected);
					} else {
						selectFlag = 0;
						holder.listitem_addcard_iv_select1.setImageResource(R.drawable.unselected);
					}
					rate = bank.get(position).getRate();
					quan_id = bank.get(position).getRateId();
					holder.listitem_addcard_tv_money.setText(bank.get(position).getRate()*100+"%");
					//根据时间戳转换日期
					holder.listitem_addcard_tv_time.setText(AppTools.
							timestampToDateTime(Long.valueOf(bank.get(position).getPeriodEnd().substring(0,10)))); 
					// Reset before matching so an unknown function type leaves an empty title
					// rather than the previous row's label; the four known codes each map to a
					// fixed label.
					quanName = "";
				    if (bank.get(position).getFunctionType().equals("register")) {
				    	quanName = "注册赠送";
				    }else if(bank.get(position).getFunctionType().equals("thirdValidatio")) {
				    	quanName = "第三方赠送";
				    }else if(bank.get(position).getFunctionType().equals("registerInvite")) {
				    	quanName = "邀请好友注册";
				    }else if(bank.get(position).getFunctionType().equals("activity")) {
				    	quanName = "活动赠送";
				    }
					holder.listitem_addcard_tv_title.setText(quanName);
				}
				return convertView;
			}
		}
}
