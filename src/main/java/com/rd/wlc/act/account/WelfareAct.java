/*
 * Welfare menu with three entries: a red-packet list, a coupon list, and one that opens
 * WithdrawalAct with the usable balance. Each onResume requests account/basic.html, and a
 * successful reply replaces vo with the parsed result. The third entry reads acc_usemoney from vo.
 * Replies with res_code 3 or 4 call requestRefresh and rerun the request, but only when isShow is
 * true.
 */
package com.rd.wlc.act.account;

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
import com.rd.wlc.act.invset.InvestHongbao;
import com.rd.wlc.act.invset.InvestQuan;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BasicVo;

import org.json.JSONObject;

public class WelfareAct extends MyActivity {
	/**
	 * The tag string is the same one the wallet screen uses, so debug lines from both screens
	 * appear under one tag.
	 */
	private static final String TAG = "UseableBalanceAct";
	private LinearLayout ll_my_hongbao,ll_my_quan;
	private LinearLayout ll_my_wangbi;
	private int type;
	
	private boolean isShow = true;
	
	/**
	 * Starts as a fresh BasicVo rather than null, so Myclick can call its getter before any reply
	 * without a null check.
	 */
	private BasicVo vo = new BasicVo();
	private Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_userwdlfare);
		type = getIntent().getIntExtra("type", 1);
		initBarView();
		initView();
	}
	private void initBarView() {

		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText("我的福利");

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
		ll_my_hongbao = (LinearLayout) findViewById(R.id.ll_my_hongbao);
		ll_my_quan = (LinearLayout) findViewById(R.id.ll_my_quan);
		ll_my_wangbi = (LinearLayout) findViewById(R.id.ll_my_wangbi);

		ll_my_hongbao.setOnClickListener(new Myclick());
		ll_my_quan.setOnClickListener(new Myclick());
		ll_my_wangbi.setOnClickListener(new Myclick());
	}
	
	/**
	 * Sends the same token, uid and fields as the wallet's basic request. Only a res_code 1 reply
	 * changes vo; the other codes toast, retry after a token refresh, or do nothing.
	 */
	private void requestBasic(final boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();

		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getUseInfoVo().getOauth_token());
			param.add("uid");
			value.add(myApp.getUseInfoVo().getUid());
			param.add("fields");
			value.add("detail,bank_num,treasure");

			// Each resume issues just this one request, so the spinner field is overwritten
			// without first closing an earlier one.
			if (isShow) {
				progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
			}
			
			HttpApi.generalRequest("account/basic.html",new HttpApi.HttpRequestListener<String>(){

				public void requestListener(String result) {
					// Closed first on every reply, so a parse failure below still removes the
					// spinner.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					AppTools.debug(TAG, "result00000000000000000 " + result);
					try {
						JSONObject rootObject = new JSONObject(result);
						// A missing res_code reads as 0. That branch then needs res_msg, and if it
						// is absent the catch shows http_err.
						int resCode = rootObject.optInt("res_code");
						if (resCode != 1) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
						if (resCode == 1) {
							Gson gson = new Gson();
							// The balance in vo is passed on by the "我的网币" entry.
							vo = gson.fromJson(result, BasicVo.class);
						} else if (resCode == 3) {
							if (isShow) {
								// After the refresh, requestBasic runs again with the same isShow,
								// so the retry shows its own spinner.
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
							// An empty or null res_msg falls back to the generic http_err text.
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
	 * Picks the target screen by the id of the tapped row. Only the third entry depends on the
	 * basic reply; the other two open their lists straight away.
	 */
	private class Myclick implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_my_hongbao:
				//我的红包
					startActivity(new Intent(context, InvestHongbao.class));
				break;
			case R.id.ll_my_quan:
				//我的券
				startActivity(new Intent(context, InvestQuan.class));
				break;
			case R.id.ll_my_wangbi:
				//我的网币
				// Before the basic reply there is no balance to hand on, and the tap does nothing.
				if (vo.getAcc_usemoney() == null) {
					break;
				}
				Intent intent = new Intent(context, WithdrawalAct.class);
				// The balance goes on as the raw string from the reply, under the same "withmoney"
				// key the wallet's withdraw entry uses.
				intent.putExtra("withmoney", vo.getAcc_usemoney());
				startActivity(intent);
				break;
			default:
				break;
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request is reissued on every resume, so vo is refreshed when the user returns from
		// any of the three screens.
		requestBasic(isShow);
	}
	/** Restores the dialog and the token-refresh retry for the next onResume, as the wallet does. */
	@Override
	protected void onStop() {
		super.onStop();
		isShow = true;
	}
}
