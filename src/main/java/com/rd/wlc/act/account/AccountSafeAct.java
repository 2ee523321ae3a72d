/*
 * Runs the account-security screen: it shows real-name status and offers entry points for changing
 * the login and trade passwords, hosted-account management, bank cards and a gesture-lock switch.
 * Each time the screen resumes, requestRealInfo fetches account/realinfo.html, and setData sets
 * the earname flag that gates the bank-card and hosted-account entries; onResume also syncs the
 * switch with the "has_key" preference. Tapping the switch opens a password dialog whose text goes
 * into the pwd field. startCheckPwd snapshots has_key and requestLogin posts the password to
 * oauth/oauth_token.html. On success the stored tokens are renewed and the lock is either turned
 * off or set up through LockSetupAct.
 */
package com.rd.wlc.act.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.act.WebMarkDetailsAct;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.guesture.LockAct;
import com.rd.wlc.guesture.LockSetupAct;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.UseInfoVo;

import org.json.JSONObject;

/**
 * 账户安全界面
 */
public class AccountSafeAct extends MyActivity {

    private static final String TAG = "AccountSafeAct";

	private TextView tv_amend_tradepwd;
	private ImageView iv_gesture;
	private Dialog hintDialog=null;
	private LinearLayout ll_name_approve,ll_approve,ll_amend_loginpwd,ll_amend_tradepwd,ll_amend_gesture,ll_amend_tuoguanpwd,bank_num;
	private TextView tv_no_approve,tv_safe_card,tv_safe_name;
    private UseInfoVo vo;
	private Context context=this;
	/**
	 * True only after setData sees name_status 1; until the first realinfo reply arrives it stays
	 * false, so gated entries prompt for real-name authentication.
	 */
	private boolean earname;
	/**
	 * Copy of the "has_key" preference, refreshed in onResume and again in startCheckPwd so the
	 * login reply knows whether the lock was on when the password was asked for.
	 */
	private boolean haskey;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Dialog overdueDialog = null;
	private Dialog pwdDialog = null;
	/**
	 * Holds the password typed into pwdDialog; requestLogin reads this field rather than a
	 * parameter.
	 */
	String pwd="";
	private boolean isShow=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences and views are set up here before onResume runs, which reads has_key and
		// changes ll_amend_gesture and iv_gesture.
		setContentView(R.layout.act_account_safe);
		preferences = getSharedPreferences(BaseParam.APP, MODE_PRIVATE);
		editor = preferences.edit();
		initBarView();
		initView();
		initDialog();
	}
	
	private void initBarView() {
		ImageView btn_left = (ImageView) this.findViewById(R.id.actionbar_btn_left);  
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);	
		TextView left = (TextView) this.findViewById(R.id.actionbar_tv_left);
		TextView title = (TextView) this.findViewById(R.id.actionbar_tv_name);
		title.setText("我的账户");
		left.setText(getString(R.string.act_return));
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		tv_amend_tradepwd=(TextView) findViewById(R.id.account_safe_tv_amend_tradepwd);
		iv_gesture=(ImageView) findViewById(R.id.account_safe_iv_gesture);
		ll_name_approve=(LinearLayout) findViewById(R.id.account_ll_name_approve);
		tv_no_approve=(TextView) findViewById(R.id.account_tv_no_approve);
		ll_approve=(LinearLayout) findViewById(R.id.account_ll_approve);
		tv_safe_name=(TextView) findViewById(R.id.account_safe_name);
		tv_safe_card=(TextView) findViewById(R.id.account_safe_card);
		ll_amend_loginpwd=(LinearLayout) findViewById(R.id.account_safe_tv_amend_loginpwd);
		ll_amend_tradepwd=(LinearLayout) findViewById(R.id.account_safe_ll_amend_tradepwd);
		ll_amend_gesture= (LinearLayout) findViewById(R.id.account_safe_ll_amend_gesture);
		ll_amend_tuoguanpwd=(LinearLayout) findViewById(R.id.account_safe_tv_amend_tuoguanpwd);
		
		bank_num=(LinearLayout)findViewById(R.id.bank_num);
		bank_num.setOnClickListener(new MyClick());
		ll_amend_tuoguanpwd.setOnClickListener(new MyClick());
		ll_name_approve.setOnClickListener(new MyClick());
		ll_amend_loginpwd.setOnClickListener(new MyClick());
		ll_amend_tradepwd.setOnClickListener(new MyClick());
		ll_amend_gesture.setOnClickListener(new MyClick());
		iv_gesture.setOnClickListener(new MyClick());
	}

	/**
	 * One listener class serves every clickable row, dispatching on the view id.
	 */
	private class MyClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.account_ll_name_approve:
				// Already verified accounts only get a toast; others are sent to NameAuthen.
				if(earname){
					Toast.makeText(context, "已认证",3000).show();
				}else{
					startActivity(new Intent(context,NameAuthen.class));
				}
				break;
			case R.id.bank_num:
				// Bank cards need real-name status; otherwise a hint dialog offers NameAuthen and
				// dismisses itself after starting it.
				if(!earname){
					hintDialog=dia.getHintDialog(context, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//实名认证
							startActivity(new Intent(context,NameAuthen.class));
							hintDialog.dismiss();
						}
					}, "请先实名认证！", true);
					hintDialog.show();
				}else{
					startActivity(new Intent(context,BankCardAct.class));
				}
				break;
			case R.id.account_safe_tv_amend_loginpwd:
				startActivity(new Intent(context,AmendLoginpwdAct.class));
				break;
			case R.id.account_safe_tv_amend_tuoguanpwd:
				// Names and values are appended to param and value in matching order, so getWebUrl
				// can pair oauth_token and uid into the hosted-account page URL opened in
				// WebMarkDetailsAct.
				if(earname){
				     initArray();
			         param.add("oauth_token");
			         value.add(myApp.getUseInfoVo().getOauth_token());
			         param.add("uid");
			         value.add(myApp.getUseInfoVo().getUid());
					Intent intent=new Intent();
				     intent.putExtra("title", "托管账户管理");
				     intent.putExtra("url", HttpApi.getWebUrl("webview/apiLogin.html", param, value));
				     intent.setClass(context, WebMarkDetailsAct.class);
				     startActivity(intent);
				}else{
					hintDialog=dia.getHintDialog(context, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//实名认证
							startActivity(new Intent(context,NameAuthen.class));
							hintDialog.dismiss();
						}
					}, "请先实名认证！", true);
					hintDialog.show();
				}
				break;
			case R.id.account_safe_ll_amend_tradepwd:
				startActivity(new Intent(context,AmendPaypwdAct.class));
				break;
			case R.id.account_safe_iv_gesture:
				// The switch does not flip directly; the password must be confirmed first, and the
				// outcome is decided in requestLogin.
				pwdDialog.show();
				break;
			case R.id.account_safe_ll_amend_gesture:
				Intent intent = new Intent(context, LockAct.class);
				// "update" tells LockAct that the existing gesture is being changed.
				intent.putExtra("type", "update");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
		
	}
	
	private void initDialog(){
		// The prompt is HTML so part of it can be coloured; Html.fromHtml converts it below.
		String content = "请输入<font color=\"#D33737\">示例金融</font>的登录密码";
		pwdDialog = dia.getInputDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel clears the shared input field so the next opening starts empty.
				pwdDialog.dismiss();
				dia.et_input.setText("");
				
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwd = dia.et_input.getText().toString().trim();
				// A blank entry after trimming only shows a toast and keeps the dialog open;
				// otherwise the dialog closes and the check starts.
				if(pwd.equals("")||pwd==null){
					AppTools.getToast(context, "请输入登录密码");
				}else{	
					pwdDialog.dismiss();
					startCheckPwd(pwd);
					dia.et_input.setText("");
				}
				
			}
		}, Html.fromHtml(content),"请输入登录密码", true);
		// Dismissing by back or outside touch also clears the input, matching the cancel button.
		pwdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dia.et_input.setText("");
				
			}
		});
	}
	
	private void startCheckPwd(String pwd){
		// The has_key value is captured now, before the network reply, and decides which branch
		// requestLogin takes.
		haskey = preferences.getBoolean("has_key", false);	

		requestLogin();
	
	}
	
	private void requestLogin() {
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context,getString(R.string.network_err),3000).show();
		}else{
			initArray();
			param.add("username");
			// The username comes from the preferences, so this re-login only works for the account
			// saved on this device.
			value.add(preferences.getString(BaseParam.PREFERENCES_NAME, ""));
			param.add("password");
			value.add(pwd);
			HttpApi.generalRequest("oauth/oauth_token.html",new HttpApi.HttpRequestListener<String>(){
				@Override
				public void requestListener(String result) {
					// Closes any loading dialog that is still showing before the reply is handled.
					if(progressDialog != null
							&& progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					try{
						JSONObject rootObject = new JSONObject(result);

						int resCode = rootObject.optInt("res_code");
						// Only res_code 1 counts as a correct password; every other code shows
						// "incorrect password", and a parse failure shows the generic HTTP error.
						if(resCode == 1){
							Gson gson = new Gson();
							// The whole reply is mapped onto UseInfoVo, which then replaces the
							// application's user info so later requests use the new oauth_token
							// and uid.
							UseInfoVo useInfoVo = gson.fromJson(rootObject.toString(), UseInfoVo.class);
							myApp.setUseInfoVo(useInfoVo);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString(BaseParam.PREFERENCES_NAME, 
									preferences.getString(BaseParam.PREFERENCES_NAME, ""));
							editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, 
									useInfoVo.getOauth_token());
							editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, 
									useInfoVo.getRefresh_token());
							editor.putString(BaseParam.PREFERENCES_EXPIRES_IN, 
									useInfoVo.getExpires_in());
							editor.putString(BaseParam.PREFERENCES_UID, 
									useInfoVo.getUid());
							editor.putInt("time", 0);
							editor.putString(BaseParam.PREFERENCES_NAME, preferences.getString(BaseParam.PREFERENCES_NAME, ""));
							// The password is stored through AppTools.encryption.
							editor.putString(BaseParam.PREFERENCES_PWD, AppTools.encryption(pwd));
							editor.commit();
							BaseParam.UID = useInfoVo.getUid();
							myApp.isLogin=true;
							// If the lock was on, a correct password turns it off at once: has_key
							// is cleared and the switch and modify row are updated here. If it was
							// off, LockSetupAct is opened, and the switch is updated by onResume
							// on return.
							if(haskey){
								editor.putBoolean("has_key", false);
								editor.commit();
								ll_amend_gesture.setVisibility(View.GONE);
								iv_gesture.setBackgroundResource(R.drawable.switch_off);
								AppTools.getToast(context, "密码正确");
							}else{
								Intent intent = new Intent(AccountSafeAct.this, LockSetupAct.class);
								startActivity(intent);
								AppTools.getToast(context, "密码正确");
							}
							
						}else{
							AppTools.getToast(context, "密码不正确");
						}
					}catch(Exception e){
						e.printStackTrace();
						Toast.makeText(context,getString(R.string.http_err),3000).show();
					}
				}
				
			}, param, value, true,false);
			

		}
	}
	
	/**
	 * The parameter isShow decides both whether a loading dialog is shown and whether token-expiry
	 * codes trigger a refresh and retry.
	 */
	private void requestRealInfo( final boolean isShow) {
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context,getString(R.string.network_err),3000).show();
		}else{
			initArray();
			param.add("oauth_token");
			value.add(myApp.getUseInfoVo().getOauth_token());
			param.add("uid");
			value.add(myApp.getUseInfoVo().getUid());
			if(isShow){
				progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
			}
				
			
			HttpApi.generalRequest("account/realinfo.html",new HttpApi.HttpRequestListener<String>(){
				@Override
				public void requestListener(String result) {
					if(progressDialog != null
							&& progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					AppTools.debug(TAG, "result "+result);

					try{
						JSONObject rootObject = new JSONObject(result);
						int resCode = rootObject.optInt("res_code");
						// On success only the nested real_info object is mapped, kept in vo, and
						// applied by setData.
						if(resCode == 1){
							Gson gson = new Gson();
							 final String real_info = rootObject.optString("real_info");
							vo= gson.fromJson(real_info, UseInfoVo.class);
							setData(vo);
					
						}else if(resCode == 3 && isShow){
							requestRefresh(context, new RefreshListener(){

								@Override
								public void refreshListener() {
									requestRealInfo(isShow);
								}
								
							});
						}else if(resCode == 4 && isShow){
							requestRefresh(context, new RefreshListener(){

								@Override
								public void refreshListener() {
									requestRealInfo(isShow);
								}
								
							});
						}else if(resCode == 0){
							String resMsg = rootObject.getString("res_msg");
							if(!AppTools.checkStringNoNull(resMsg)){
								Toast.makeText(context, getString(R.string.http_err),3000).show();
							}else{
								Toast.makeText(context, resMsg,3000).show();
							}
							
							
						}
					}catch(Exception e){
						Toast.makeText(context, getString(R.string.http_err),3000).show();
					}
				}
				
			}, param, value, true,true);
			

		}
	}

	private void setData(UseInfoVo vo) {
		// Status 1 shows the name and card-id block and hides the "not verified" text; any other
		// value reverses that and clears earname.
		if(vo.getName_status()==1){//已实名认证
			tv_no_approve.setVisibility(View.GONE);
			ll_approve.setVisibility(View.VISIBLE);
			tv_safe_name.setText(vo.getRealname());//实名认证
			tv_safe_card.setText(vo.getCard_id());
			earname=true;
		}else{
			ll_approve.setVisibility(View.GONE);
			tv_no_approve.setVisibility(View.VISIBLE);
			earname=false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Real-name info is fetched on every resume, so returning from NameAuthen refreshes the
		// gated entries.
		requestRealInfo(true);
		haskey = preferences.getBoolean("has_key", false);	
		// The modify-gesture row is visible only while a gesture lock exists.
		if(haskey){
			ll_amend_gesture.setVisibility(View.VISIBLE);
			iv_gesture.setBackgroundResource(R.drawable.switch_on);
		}else{
			ll_amend_gesture.setVisibility(View.GONE);
			iv_gesture.setBackgroundResource(R.drawable.switch_off);
		}
		
	}

	@Override
	protected void onPause() {
		isShow=false;
		super.onPause();
	}
}
