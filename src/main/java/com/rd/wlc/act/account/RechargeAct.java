/*
 * Lets the user start a recharge: it shows the verified name and phone and takes an amount to pay.
 * requestRealInfo fetches real-name info on create and on every resume, and once name_status is 1,
 * setData fills the two labels. The step button checks the amount, and startThirdParty opens
 * WebMarkDetailsAct on the torecharge page with the token, uid and amount. Replies with res_code 3
 * or 4 go through requestRefresh, whose listener sends the same request again.
 */
package com.rd.wlc.act.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.act.WebMarkDetailsAct;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.UseInfoVo;

import org.json.JSONObject;

/**
 * 充值页面
 * 
 */
public class RechargeAct extends MyActivity {

	private static final String TAG = "AccountAct";
	private Context context = this;
	private Dialog hintDialog;
	private Dialog dialog;
	private TextView left;
	private EditText moneyEt;
	private Button stepBtn;
	private String money;
	private ImageView btn_left;
	private UseInfoVo vo;
	private TextView real_name;
	private TextView real_phone;
	private TextView rechage_bank;
	
	private Dialog overdueDialog=null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_rechage);

		// The reply writes to real_name and real_phone, which initView looks up, so it must arrive
		// after initView has run.
		requestRealInfo(true);
		initBarView();
		initView();
	}

	private void initBarView() {
		btn_left = (ImageView) this.findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.actionbar_btn_left));
				
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_barname = (TextView) this.findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(this.getString(R.string.act_rechage));
		left = (TextView) this.findViewById(R.id.actionbar_tv_left);
		left.setText(this.getString(R.string.act_return));
	}

	private void initView() {
		real_name = (TextView)this.findViewById(R.id.real_name);
		real_phone = (TextView)this.findViewById(R.id.real_phone);
		moneyEt = (EditText) this.findViewById(R.id.rechage_et_money);
		stepBtn = (Button) this.findViewById(R.id.rechage_btn_step);
		
		btn_left.setOnClickListener(new MyListener());
		stepBtn.setOnClickListener(new MyListener());
		left.setOnClickListener(new MyListener());
	}
	/**
	 * 获取用户信息
	 * @param isShow
	 */
	private void requestRealInfo(final boolean isShow){
		// Without a connection only a toast shows; nothing retries until the next resume.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context,getString(R.string.network_err), 3000).show();
		} else {
			super.initArray();
			super.param.add("oauth_token");super.value.add(myApp.getUseInfoVo().getOauth_token());
			super.param.add("uid");super.value.add(myApp.getUseInfoVo().getUid());
			// isShow decides both the spinner and whether codes 3 and 4 lead to requestRefresh;
			// both calls in this class pass true.
			if(isShow){
				// onCreate and onResume both ask: a spinner still showing is closed before the
				// field takes the new one, which would otherwise stay up.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = dia.getLoadingDialog(context,getString(R.string.dialog_msg));
				progressDialog.show();
			}
			HttpApi.generalRequest("account/realinfo.html", new HttpApi.HttpRequestListener<String>() {

				public void requestListener(String result) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					AppTools.debug(TAG, "result "+result);
					try {
						
						JSONObject rootObject = new JSONObject(result);
						int resCode = rootObject.optInt("res_code");
						
						if(resCode == 1){
							Gson gson = new Gson();
							String real_info = rootObject.optString("real_info");
							// The fetched info is kept in the vo field as well as passed to
							// setData.
							vo = gson.fromJson(real_info, UseInfoVo.class);
							setData(vo);
							
						}else if(resCode == 3 && isShow){
							requestRefresh(context, new RefreshListener() {
								
								@Override
								public void refreshListener() {
									requestRealInfo(isShow);
									
								}
							});
						}else if(resCode == 4 && isShow){
							requestRefresh(context, new RefreshListener() {
								
								@Override
								public void refreshListener() {
									requestRealInfo(isShow);
									
								}
							});
						}else if(resCode == 0){
							// getString throws when res_msg is absent, which lands in the catch
							// block and shows http_err.
							String resMsg = rootObject.getString("res_msg");
							// When AppTools.checkStringNoNull rejects the message, the generic
							// http_err text is shown instead.
							if(!AppTools.checkStringNoNull(resMsg)){
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
							}else{
								Toast.makeText(context, resMsg, 3000).show();
							}
						}
					} catch (Exception e) {
						// Any parse failure, including a real_info that Gson cannot read, shows
						// http_err, and the labels keep their old text.
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
					}
				}
			}, super.param, super.value, true,true);
		}
	}
	private void setData(UseInfoVo vo){
		// The check uses the fetched vo, but the text shown comes from the user info held in
		// myApp.
		if(vo.getName_status() == 1){
			real_name.setText(myApp.getUseInfoVo().getRealname());
			real_phone.setText(myApp.getUseInfoVo().getPhone());
		}
	}
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.rechage_btn_step:
				
				money = moneyEt.getText().toString();
				
				// The length check short-circuits before Double.valueOf, so empty input never
				// reaches the number parse, nor does text that fails AppTools.checkPoint (such as
				// "."), which gets the input error toast below. Zero falls through to the
				// hint_add_money toast.
				if(null!=moneyEt.getText().toString() 
						&& moneyEt.getText().toString().length() > 0 
						&& !(AppTools.checkPoint(money) && Double.valueOf(money)<=0)){
					// Text that fails AppTools.checkPoint stops here with the input-error toast,
					// so the payment page never opens.
					if (!AppTools.checkPoint(moneyEt.getText().toString())) {
						AppTools.getToast(context,getString(R.string.hint_input_money_error));
						return;
					}
					//打开充值页面
					startThirdParty(money, "");
				}else{
					AppTools.getToast(context,getString(R.string.hint_add_money));
				}
				break;

			// The bar's arrow and its return label both close the screen.
			case R.id.actionbar_btn_left:

				RechargeAct.this.finish();
				break;

			case R.id.actionbar_tv_left:

				RechargeAct.this.finish();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 接口说明：启动第三方支付
	 * */
	private void startThirdParty(String money, String rand_no) {
		
		// The shared param and value lists are rebuilt here from initArray onward with token, uid
		// and money, in that order, and are passed to HttpApi.getWebUrl below.
		super.initArray();
		super.param.add("oauth_token");super.value.add(myApp.getUseInfoVo().getOauth_token());
		super.param.add("uid");super.value.add(myApp.getUseInfoVo().getUid());
		super.param.add("money");super.value.add(money);
		Intent intent = new Intent();
		intent.putExtra("title", "充值");
		// The payment runs in a web page titled 充值. The token, uid and amount go into its URL
		// through HttpApi.getWebUrl.
		intent.putExtra("url", HttpApi.getWebUrl("invest/torecharge.html", param, value));
		intent.setClass(context, WebMarkDetailsAct.class);
		startActivity(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate and again when the payment page is closed, so the
		// labels are refreshed at those times.
		requestRealInfo(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
