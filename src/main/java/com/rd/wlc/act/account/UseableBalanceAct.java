/*
 * Wallet screen that shows the usable balance and routes to withdrawal, recharge and several
 * record screens. Each onResume fires two requests: account/basic.html fills vo and the balance
 * text, and account/realinfo.html sets earname through setData. Both requests share the param and
 * value lists and the single progressDialog field inherited from MyActivity. The withdraw and
 * recharge taps read earname and vo, so until the replies arrive they fall to the real-name hint
 * or do nothing. A reply with res_code 3 or 4 calls requestRefresh and reruns the same request,
 * but only when isShow is true.
 */
package com.rd.wlc.act.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BasicVo;
import com.rd.wlc.vo.UseInfoVo;

import org.json.JSONObject;

public class UseableBalanceAct extends MyActivity {
	private static final String TAG = "UseableBalanceAct";
	
	private TextView tv_usermoney;
	//TODO 兑换实物记录
	private LinearLayout account_ll_weater,account_ll_record;
	//TODO 提现 充值	
	private LinearLayout tv_withdraw,tv_recharge;
	//TODO 提现记录 充值记录
	private LinearLayout account_tv_withdraw_recd,account_tv_recharge_recd;
	private String usemoney;
	private int type;
	//有无提现银行卡
	private BasicVo vo;
	//是否实名认证
	private boolean earname;
	/**
	 * Holds the parsed real_info object from the last successful realinfo reply.
	 */
	private UseInfoVo realInfoVo;
	private String real_name;
	private String real_phone;
	/**
	 * Passed to requestBasic on each resume, and set back to true in onStop.
	 */
	private boolean isShow = true;
	
	private Dialog hintDialog = null;
	/**
	 * The activity itself; the inner listeners use it for dialogs, toasts and Intents.
	 */
	private Context context = this;
	
	private Dialog overdueDialog;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_usermoney);
		usemoney = getIntent().getStringExtra("money");
		// Falls back to 1 when the caller gives no "type" extra.
		type = getIntent().getIntExtra("type", 1);
		initBarView();
		initView();
	}
	private void initBarView() {

		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText("我的钱包");

		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		TextView left = (TextView) findViewById(R.id.actionbar_tv_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		left.setText(getString(R.string.act_return));
		left
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						finish();
					}
				});
	}


	private void initView() {
		//TODO 可用金额
		tv_usermoney = (TextView) findViewById(R.id.act_tv_usermoney);
	
		//TODO 实物兑换记录
		account_ll_weater = (LinearLayout) findViewById(R.id.account_ll_weater);
		//TODO 两金交易明细
		account_ll_record = (LinearLayout) findViewById(R.id.account_ll_record);
		
		//TODO 提现
		tv_withdraw = (LinearLayout) findViewById(R.id.account_tv_withdraw);
		//TODO 充值
		tv_recharge = (LinearLayout) findViewById(R.id.account_tv_recharge);
		
		//TODO 提现记录
		account_tv_withdraw_recd = (LinearLayout) findViewById(R.id.account_tv_withdraw_recd);
		//TODO 充值记录
		account_tv_recharge_recd = (LinearLayout) findViewById(R.id.account_tv_recharge_recd);
		// Each view gets its own Myclick instance, but all of them dispatch the same way, by view
		// id.
		account_tv_withdraw_recd.setOnClickListener(new Myclick());
		account_tv_recharge_recd.setOnClickListener(new Myclick());
		account_ll_weater.setOnClickListener(new Myclick());
		account_ll_record.setOnClickListener(new Myclick());
		tv_withdraw.setOnClickListener(new Myclick());
		tv_recharge.setOnClickListener(new Myclick());
	}
	/**
	 * Requests account/basic.html for the detail, bank_num and treasure fields. On res_code 1 it
	 * parses the whole reply into vo and shows acc_usemoney; on 0 it toasts res_msg. Any other
	 * code does nothing beyond closing the spinner.
	 */
	private void requestBasic(final boolean isShow) {
		// With no network the request is skipped, and vo keeps whatever it held, possibly null.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();

		} else {
			// Names and values go in at matching indexes (oauth_token, uid, fields), so each name
			// lines up with its value by position.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getUseInfoVo().getOauth_token());
			param.add("uid");
			value.add(myApp.getUseInfoVo().getUid());
			param.add("fields");
			value.add("detail,bank_num,treasure");

			if (isShow) {
				// basic and realinfo run together: a spinner still showing is closed before the
				// field takes the new one, which would otherwise stay up.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
			}
			
			HttpApi.generalRequest("account/basic.html",new HttpApi.HttpRequestListener<String>(){

				public void requestListener(String result) {
					// Runs first on every reply, before parsing, so a bad reply cannot leave the
					// spinner up; it closes whichever dialog the shared field holds at that
					// moment.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					AppTools.debug(TAG, "result00000000000000000 " + result);
					try {
						JSONObject rootObject = new JSONObject(result);
						// optInt gives 0 when res_code is missing or not a number, so such a reply
						// takes the res_code 0 branch. There getString throws if res_msg is
						// absent, and the catch shows http_err.
						int resCode = rootObject.optInt("res_code");
						if (resCode != 1) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
						if (resCode == 1) {
							Gson gson = new Gson();
							vo = gson.fromJson(result, BasicVo.class);
							// The balance is shown as the server sent it, without textMoney
							// formatting.
							tv_usermoney.setText(vo.getAcc_usemoney());
						} else if (resCode == 3) {
							if (isShow) {
								// Once the token is refreshed, the listener reruns requestBasic
								// with the same isShow, so the retry shows its own spinner.
								requestRefresh(context,new RefreshListener(){
									@Override
									public void refreshListener() {
										requestBasic(isShow);										
									}
								});
							}
						} else if (resCode == 4) {
							if (isShow) {
								requestRefresh(context,new RefreshListener(){

									@Override
									public void refreshListener() {
										requestBasic(isShow);
									}
								});
							}
						} else if (resCode == 0) {
							// An empty or null res_msg is replaced by the generic http_err text
							// before the toast.
							String resMsg = rootObject.getString("res_msg");
							if(!AppTools.checkStringNoNull(resMsg)){
								resMsg = getString(R.string.http_err);
							}
							Toast.makeText(context, resMsg, 3000).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
					}
				}
				
			},param,value,true,true);
	
		}
	}
	
	/**
	 * Sends only the token and uid, with no fields. On res_code 1 it takes the nested real_info
	 * value, parses it as a UseInfoVo and hands it to setData, which decides earname.
	 */
	private void requestRealInfo(final boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getUseInfoVo().getOauth_token());
			param.add("uid");
			value.add(myApp.getUseInfoVo().getUid());

			if (isShow) {
				// basic and realinfo run together: a spinner still showing is closed before the
				// field takes the new one, which would otherwise stay up.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
			}
			
			HttpApi.generalRequest("account/realinfo.html",new HttpApi.HttpRequestListener<String>(){

				public void requestListener(String result) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					try {
						JSONObject rootObject = new JSONObject(result);
						int resCode = rootObject.optInt("res_code");
						if (resCode == 1) {
							Gson gson = new Gson();
							// optString returns an empty string rather than null when real_info is
							// absent.
							String real_info = rootObject.optString("real_info");
							realInfoVo = gson.fromJson(real_info, UseInfoVo.class);
							setData(realInfoVo);
						} else if (resCode == 3) {
							if (isShow) {

								requestRefresh(context,new RefreshListener(){
									@Override
									public void refreshListener() {
										requestRealInfo(isShow);										
									}
								});
							}
						} else if (resCode == 4) {
							if (isShow) {
								requestRefresh(context,new RefreshListener(){

									@Override
									public void refreshListener() {
										requestRealInfo(isShow);
									}
								});
							}
						} else if (resCode == 0) {
							// With an empty res_msg the generic error is shown; otherwise the
							// server's message is shown.
							String resMsg = rootObject.getString("res_msg");
							if(!AppTools.checkStringNoNull(resMsg)){
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
							}else{
								Toast.makeText(context, resMsg, 3000).show();
							}
						}
					} catch (Exception e) {
						// Unlike requestBasic, the exception is not printed here; only the toast
						// appears.
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
					}
				}
			},param,value,true,true);
		}
	}
	
	private class Myclick implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			//TODO 提现
			case R.id.account_tv_withdraw:
				// Withdraw needs real-name status and then at least one bank card; bank_num comes
				// from vo as last set by requestBasic. Before that the tap does nothing.
				if (earname) {
					// vo stays null until the first successful basic reply, so an early tap
					// returns without any dialog.
					if (vo == null) {
						return;
					}
					// With no bank card, a hint opens whose button starts AddBankCardAct and
					// closes the hint; onResume then reloads bank_num when the user comes back.
					if(vo.getBank_num()==0){
						hintDialog = dia.getHintDialog(context, new View.OnClickListener() {

							public void onClick(View v) {
								startActivity(new Intent(context, AddBankCardAct.class));
								// hintDialog is read when the button is tapped, so it closes the
								// dialog stored last, which is the one created just above.
								hintDialog.dismiss();
							}
						}, "请先添加银行卡！", true);
						hintDialog.show();
					}else{
					Intent intent = new Intent(context, WithdrawalAct.class);
					// The usable balance goes on as the raw string from the basic reply, under the
					// key "withmoney".
					intent.putExtra("withmoney", vo.getAcc_usemoney());
					startActivity(intent);
					}

				} else {
					hintDialog = dia.getHintDialog(context, new View.OnClickListener() {

						public void onClick(View v) {
							startActivity(new Intent(context, NameAuthen.class));
							hintDialog.dismiss();
						}
					}, "请先实名认证！", true);
					hintDialog.show();
				}

				break;
			// Recharge checks only real-name status, not bank cards, so it does not need vo.
			case R.id.account_tv_recharge:
				//充值
				if (earname) {
					startActivity(new Intent(context, RechargeAct.class));

				} else {
					hintDialog = dia.getHintDialog(context, new View.OnClickListener() {

						public void onClick(View v) {
							startActivity(new Intent(context, NameAuthen.class));
							hintDialog.dismiss();
						}
					}, "请先实名认证！", true);
					hintDialog.show();
				}
				break;
			case R.id.account_tv_recharge_recd:
				//充值记录
				startActivity(new Intent(context, RechargeRecordAct.class));
				break;
			case R.id.account_tv_withdraw_recd:
				//提现记录
				startActivity(new Intent(context, WithdrawalRecordAct.class));
				break;
			case R.id.account_ll_weater:
				//兑换记录
				startActivity(new Intent(context, ExchangeRecard.class));
				break;
			case R.id.account_ll_record:
				//两金流水
				startActivity(new Intent(context, DuemoneyTabAct.class));
				break;

			default:
				break;
			}

		}
	}
	/**
	 * name_status 1 sets earname and copies realname and username from the app's cached user info
	 * rather than from the reply. Any other value clears earname, so a later reply can revoke
	 * access to withdraw and recharge.
	 */
	private void setData(UseInfoVo vo) {
		if (vo.getName_status() == 1) {
			real_name = myApp.getUseInfoVo().getRealname();
			real_phone = myApp.getUseInfoVo().getUsername();
			earname = true;
		} else {
			earname = false;
		}
	}

	/**
	 * Both requests rerun on every resume, so state changed in NameAuthen or AddBankCardAct is
	 * picked up on return. Both show their dialog and retry after a token refresh.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestBasic(isShow);
		requestRealInfo(true);
	}
	/**
	 * Restores the dialog and the token-refresh retry for the next onResume, as the account tab
	 * does.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		isShow = true;
	}
}
