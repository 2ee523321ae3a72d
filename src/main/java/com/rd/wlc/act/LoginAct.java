/*
 * Log-in screen: requestLogin sends the typed name and password to the oauth_token endpoint. A
 * res_code of 1 stores the returned tokens, uid, name and encrypted password, sets the app's
 * current user and closes the screen. The lock extra picks the route: with 1, leaving or logging
 * in opens MainAct; with 2, the name field starts blank and logging in opens MainAct. A type extra
 * of "overdue" makes the return controls clear the stored session and show MainAct's first tab. A
 * RegisterAct result can also start a log-in with the password it returns.
 */
package com.rd.wlc.act;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.guesture.LockPatternUtils;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.UseInfoVo;

import org.json.JSONObject;

/**
 * 登陆界面
 */
@SuppressLint({ "ShowToast", "CommitPrefEdits" })
public class LoginAct extends MyActivity {
	private static final String TAG = "LoginAct";
	private Context context = this;
	private TextView tv_forgot;
	private Button btn_login;
	private EditText et_usename;
	private EditText et_pwd;
	private String usename;
	private String pwd;
	private boolean isRegister = false;
	private String mName;
	private String phone;
	private String mPwd;
	private Toast toast;
	private String type;
	private LockPatternUtils utils;
	private Dialog dialog;
	// Routing mode read from the "lock" extra, 0 when the extra is absent; only the values 1 and 2
	// change where back, return and a successful log-in lead.
	private int lock = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		// Publishes this instance on the shared application object, so other screens can reach the
		// live log-in screen.
		myApp.loginAct = this;
		// type, lock and phone are read before initBarView and initView run, because both branch
		// on them.
		type = getIntent().getStringExtra("type");
		lock = getIntent().getIntExtra("lock", 0);
		phone = getIntent().getStringExtra("phone");
		initToast();
		initBarView();
		initView();
	}

	private void initBarView() {

		// With lock 1 the back arrow opens MainAct and closes this screen instead of popping back
		// to the caller.
		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		if (lock == 1) {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(LoginAct.this, MainAct.class);
					startActivity(intent);
					finish();
				}
			});
		} else {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// An ordinary type just goes back; with "overdue" the stored session is wiped
					// before leaving.
					if(!"overdue".equals(type)){
					onBackPressed();
					}else{
						myApp.setUseInfoVo(null);
						// Writing null for each key removes it from preferences, and commit writes
						// synchronously, so the cleared state is saved before the tab switch and
						// finish.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, null);
						editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, null);
						editor.putString(BaseParam.PREFERENCES_EXPIRES_IN, null);
						editor.putString(BaseParam.PREFERENCES_UID, null);
						editor.putInt("time", 0);
						editor.commit();
						// Reaches the MainAct that registered itself through setMianTab and
						// selects index 0, the "ONE" tab.
						myApp.getMianTab().getTabHost().setCurrentTab(0);
						finish();
					}
				}
			});
		}
		// The text label beside the arrow repeats the arrow's handlers, so both controls behave
		// the same for every lock and type value.
		TextView left = (TextView) findViewById(R.id.actionbar_tv_left);
		left.setText(getString(R.string.act_return));
		if (lock == 1) {
			left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(LoginAct.this, MainAct.class);
					startActivity(intent);
					finish();
				}
			});
		} else {
			left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!"overdue".equals(type)){
					onBackPressed();
					}else{
						myApp.setUseInfoVo(null);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, null);
						editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, null);
						editor.putString(BaseParam.PREFERENCES_EXPIRES_IN, null);
						editor.putString(BaseParam.PREFERENCES_UID, null);
						editor.putInt("time", 0);
						editor.commit();
						myApp.getMianTab().getTabHost().setCurrentTab(0);
						finish();
					}
				}
			});
		}
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.act_login));
		TextView tv_right = (TextView) findViewById(R.id.actionbar_tv_right);
		tv_right.setText("切换用户");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching user opens RegisterAct in "name" mode; this screen stays under it for its
				// result, and RegisterAct closes it after a successful log-in.
				Intent intent = new Intent(context, RegisterAct.class);
				intent.putExtra("type", "name");
				startActivityForResult(intent, BaseParam.ACT_FORRESULT_REQUESTCODE_TOREGISTER);
			}
		});
	}

	@SuppressLint("ShowToast")
	private void initView() {
		utils = new LockPatternUtils(context);
		et_usename = (EditText) findViewById(R.id.login_et_usename);
		if (phone != null || !"".equals(phone)) {
			et_usename.setText(phone);
		}
		et_pwd = (EditText) findViewById(R.id.login_et_pwd);
		// The name saved by the last successful requestLogin is the default content of the name
		// field.
		mName = preferences.getString(BaseParam.PREFERENCES_NAME, null);
		mPwd = preferences.getString(BaseParam.PREFERENCES_PWD, null);
		btn_login = (Button) findViewById(R.id.login_btn);
		// This runs after the phone prefill: empty text when lock is 2, else the stored name
		// unless a phone was passed.
		if (lock == 2) {
			et_usename.setText("");
		} else if (phone == null || "".equals(phone)) {
			et_usename.setText(mName);
		}
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation only checks for empty text, and the name is checked first, so with
				// both fields empty only the name error appears.
				usename = et_usename.getText().toString();
				pwd = et_pwd.getText().toString();
				if ((usename == null) || usename.equals("")) {
					Toast.makeText(context, getString(R.string.login_et_err_usename), 3000).show();
				} else if (pwd.equals("") || (pwd == null)) {
					Toast.makeText(context, getString(R.string.login_et_err_pwd), 3000).show();
				} else {
					requestLogin();
				}
			}
		});
		tv_forgot = (TextView) findViewById(R.id.login_tv_forgot);
		tv_forgot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ForgotAct.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 登录请求
	private void requestLogin() {
		// With no connection only a toast is shown and nothing is sent; the loading dialog is
		// created only when a request is really made.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			// The inherited param and value lists are filled in matching order: the name
			// "username" pairs with the typed name, "password" with the typed password.
			initArray();
			param.add("username");
			value.add(usename);
			param.add("password");
			value.add(pwd);
			progressDialog = dia.getLoadingDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest("oauth/oauth_token.html", new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					// The loading dialog is closed first, so it disappears for every response,
					// including ones that fail to parse.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					AppTools.debug("login", result);
					try {
						// The same text is parsed twice: as a JSONObject for res_code and res_msg,
						// and by Gson into UseInfoVo for the token fields.
						JSONObject rootObject = new JSONObject(result);
						Gson gson = new Gson();
						UseInfoVo json = gson.fromJson(result, UseInfoVo.class);

						// optInt yields 0 when res_code is missing or not a number, so such a
						// response takes the failure branch.
						int resCode = rootObject.optInt("res_code");
						if (resCode == 1) {
							Toast.makeText(context, "登陆成功", 3000).show();
							SharedPreferences settings = getSharedPreferences(BaseParam.APP, MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							// Tokens, expiry and uid go to the BaseParam.APP preferences; the name
							// saved here is what initView later shows by default.
							editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, json.getOauth_token());
							editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, json.getRefresh_token());
							editor.putString(BaseParam.PREFERENCES_EXPIRES_IN, json.getExpires_in());
							editor.putString(BaseParam.PREFERENCES_UID, json.getUid());
							editor.putString(BaseParam.PREFERENCES_NAME, usename);
							// The password is stored as returned by AppTools.encryption, not as
							// typed.
							editor.putString(BaseParam.PREFERENCES_PWD, AppTools.encryption(pwd));
							// This static uid is what LoginingAct uses to build the gesture key,
							// for example "lock_key_42" when the uid is "42".
							BaseParam.UID = json.getUid();
							editor.commit();
							json.setUsername(usename);
							myApp.setUseInfoVo(json);
							myApp.isLogin = true;
							// With lock 1 or 2 MainAct is started before this screen closes; any
							// other value just closes it, uncovering whatever screen launched it.
							if (lock == 1 || lock == 2) {
								startActivity(new Intent(context, MainAct.class));
								finish();
							} else {
								finish();
							}
						} else {
							// getString throws when res_msg is absent, which lands in the catch
							// below; when AppTools.checkStringNoNull rejects the message, the
							// generic http_err text is shown instead.
							String resMsg = rootObject.getString("res_msg");
							if (!AppTools.checkStringNoNull(resMsg)) {
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
							} else {
								Toast.makeText(context, resMsg, 3000).show();
							}
						}
					} catch (Exception e) {
						// Any parse failure or missing field is reported to the user as a network
						// error.
						e.printStackTrace();
						AppTools.getToast(context, getString(R.string.network_err));
					}
				}
			}, param, value, true, false);

		}
	}

	// 初始化toast
	private void initToast() {
		// Builds a centered custom toast from the toast_gesture_finish layout showing the
		// login_success text, kept in the toast field.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_gesture_finish, null);
		TextView tv = (TextView) layout.findViewById(R.id.toast_tv);
		tv.setText(R.string.login_success);
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.setDuration(2000);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// With lock 1 a back press opens MainAct and finishes; the event still goes on to the
		// default handling afterwards, as it does for other keys and lock values.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			switch (event.getKeyCode()) {

			case KeyEvent.KEYCODE_BACK:
				if(lock==1){
					startActivity(new Intent(this, MainAct.class));
					finish();
				}
				break;

			}

		}

		return super.dispatchKeyEvent(event);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A register result re-runs requestLogin with the password returned in the data extra,
		// while the name stays whatever the usename field last held from the log-in button.
		if (requestCode == BaseParam.ACT_FORRESULT_REQUESTCODE_TOREGISTER
				&& resultCode == BaseParam.ACT_FORRESULT_RESULTCODE_FROMREGISTER) {
			pwd = data.getStringExtra(BaseParam.PREFERENCES_PWD);
			isRegister = true;
			requestLogin();
		}
		// The recharge result code only shows the message carried in the result.
		if (requestCode == BaseParam.ACT_FORRESULT_REQUESTCODE_TOREGISTER
				&& resultCode == BaseParam.ACT_FORRESULT_RESULTCODE_FROMRECHAGE) {
			String resMsg = data.getStringExtra(BaseParam.ACT_INTENT_PARAM_RESMSG);
			Toast.makeText(context, resMsg, 3000).show();
		}

	}
}
