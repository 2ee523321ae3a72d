/*
 * A password reset screen that runs in three steps. The code button checks an 11-character phone
 * number and asks the server for an SMS code, then starts a 60-second countdown. The next button
 * sends the number and the typed code to be checked, and on success stores the returned session id
 * and swaps the form for the new-password form. The finish button checks the two passwords and
 * posts them with that session id, closing the screen when the server answers res_code 1. Each
 * request reuses the inherited param and value lists, filled in matching order after initArray.
 */
package com.rd.wlc.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.CommonParam;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint({ "ShowToast", "ResourceAsColor" })
public class ForgotAct extends MyActivity {
	private static final String TAG = "ForgotAct";
	private EditText et_pwd;
	// Becomes 1 only after a code request succeeds and never goes back to 0, so the check step
	// stays unlocked after the first code is sent.
	private int codeclick = 0;
	private RadioGroup comeback;
	private Context context = ForgotAct.this;
	// Phone number taken from the field by the code button and reused by the check step.
	private String usename = "";
	private EditText et_usename;
	private EditText et_phone;
	private Button btn_obtain;
	private Button btn_steps;
	// True from runTimer until setLavetime reaches 0, and blocks new code requests during the
	// countdown.
	private boolean isTimerRun = false;
	protected String code = "";
	private EditText et_code;
	private EditText et_pwdagain;
	private Button bt_finish;
	private String pwdagain;
	protected String phone_identifier;
	private Timer timer;
	private int time;
	private String back="email";
	private String pwd;
	private String phone = "";
	private EditText et_code2;
	private LinearLayout find_ll_pswd;
	private LinearLayout set_ll_pswd;
	// Given by the code check and sent with the reset; it stays null if the check has not
	// succeeded.
	private String session_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_find_log_pswd);
		initBarView();
		initView();
	}
	private void initBarView() {
		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.act_forgot));
		TextView left = (TextView) findViewById(R.id.actionbar_tv_left);
		left.setText(getString(R.string.act_return));
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}


	private void initView() {
		et_phone=(EditText)findViewById(R.id.find_log_phone1);
		et_code2 = (EditText) findViewById(R.id.find_log_et_code);
		btn_obtain=(Button)findViewById(R.id.find_log_btn_code);
		btn_steps=(Button)findViewById(R.id.find_log_btn_next);
		btn_steps.setClickable(true);

		et_pwd = (EditText) findViewById(R.id.login_et_newpwd);
		et_pwdagain=(EditText)findViewById(R.id.login_et_newpwdagain);
		bt_finish=(Button) findViewById(R.id.login_btn_finish);

		find_ll_pswd = (LinearLayout) findViewById(R.id.find_ll_log_pswd);
		set_ll_pswd = (LinearLayout) findViewById(R.id.set_ll_log_pswd);

		btn_obtain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				usename = et_phone.getText().toString();
				// Only the length is tested, so any 11 characters pass, digits or not.
				if (!AppTools.checkStringNoNull(usename)) {
					Toast.makeText(context, "请输入手机号码", 3000)
							.show();
					return;
				}else if(usename.length()!=11){
					AppTools.getToast(context,
							getString(R.string.register_et_err_phone));
			        return;
				}
				/**
				 * 向服务器请求验证码的操作
				 */
				if(!isTimerRun){
					requestcode();
				}
			}
		});

		btn_steps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A number already read by the code button is kept, so the check goes out with the
				// number the code was sent to even if the field was edited later.
				if(usename==null||usename.isEmpty()){
					usename = et_phone.getText().toString();
				}
				if (!AppTools.checkStringNoNull(usename)) {
					Toast.makeText(context, "请输入手机号码", 3000)
							.show();
					return;
				}else if(usename.length()!=11){
					AppTools.getToast(context,
							getString(R.string.register_et_err_phone));
					return;
				}else if (codeclick != 1) {
					Toast.makeText(context, "请先点击获取验证码！", 3000).show();
					return;
				} else {
					code = et_code2.getText().toString();
					if (!AppTools.checkStringNoNull(code)) {
						Toast.makeText(context,
								getString(R.string.register_et_err_code), 3000).show();
						return;
					}
					requestCheckCode();

				}
			}
		});


		bt_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pwd = et_pwd.getText().toString();
				pwdagain = et_pwdagain.getText().toString();
				if (!AppTools.checkStringNoNull(pwd)) {
					Toast.makeText(context, getString(R.string.register_et_err_pwd), 3000).show();
					return;
				}
				if (!AppTools.checkStringNoNull(pwdagain)) {
					Toast.makeText(context, getString(R.string.register_et_err_pwdagain), 3000).show();
					return;
				}
				if (!pwd.equals(pwdagain)) {
					Toast.makeText(context, getString(R.string.register_et_err_pwd_again), 3000).show();
					return;
				}
				// Allows 8 to 16 characters taken from letters, digits and .~!@#$%^&*?, and the
				// lookaheads reject a password made only of digits, only of letters or only of
				// those symbols; for example "12345678" fails, while "abc12345" and "abc!!!!!"
				// both pass.
				if (!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)(?![.~!@#$%^&*?]+$)[a-zA-Z0-9.~!@#$%^&*?]{8,16}$")) {
					Toast.makeText(context, "密码为8-16位字母加数字", 3000).show();
					return;
				}
				requestReset();

			}
		});
	}

	//修改密码
	private void requestReset() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			// The names and values are added in matching order, so each name at an index goes with
			// the value at that index.
			initArray();
			param.add("newpswd");
			value.add(pwd);
			param.add("conf_pwd");
			value.add(pwdagain);
			param.add("session_id");
			value.add(session_id);
			progressDialog = dia.getLoadingDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest("oauth/resetpassword.html",new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					try {
						JSONObject rootObject = new JSONObject(result);
						int res_code=rootObject.optInt("res_code");
						// optInt gives 0 when res_code is missing or not a number, which falls
						// into the failure branch.
						if (res_code==1) {
							Toast.makeText(getApplicationContext(),"修改成功",3000).show();
							finish();
						}else {
							Toast.makeText(getApplicationContext(),"修改失败",3000).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
						Toast.makeText(getApplicationContext(),"修改异常",3000).show();
					}
				}
			}, param, value, true, false);
		}
	}

	//	先验证验证码是否正确
	private void requestCheckCode() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			param.add("phone");
			value.add(usename);
			param.add("phone_code");
			value.add(code);
			param.add("type");
			value.add("userpwd");
			progressDialog = dia.getLoadingDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest("oauth/checkregistercode.html",
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							AppTools.debug(TAG,"result " + result);
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								JSONObject rootObject = new JSONObject(result);
								int res_code=rootObject.optInt("res_code");
								if (res_code==1) {
									// Kept for requestReset, which proves to the server that this
									// phone number's code was checked.
									session_id=rootObject.optString("session_id");
									// Hides the phone and code form and shows the new-password
									// form, the only step forward from here.
									find_ll_pswd.setVisibility(View.GONE);
									set_ll_pswd.setVisibility(View.VISIBLE);
								} else {
									// If res_msg is missing, getString throws and the catch below
									// shows http_err.
									String  res_msg= rootObject.getString("res_msg");
									if (!AppTools.checkStringNoNull(res_msg)) {
										Toast.makeText(context, getString(R.string.http_err), 3000)
												.show();
									} else {
										Toast.makeText(context, res_msg, 3000).show();
									}
								}

							} catch (Exception e) {
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
							}

						}
					}, param, value, true, false);
		}
	}




	private void requestcode() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			param.add("phone");
			value.add(usename);
			param.add("type");
			value.add("userpwd");
			progressDialog = dia.getLoadingDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest(BaseParam.URL_PHONE_CODE,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							AppTools.debug("获取验证码333", result);
							try {
								Gson gson = new Gson();
								// An empty result makes fromJson return null, and the
								// NullPointerException on the next line is caught and shown as a
								// network error.
								CommonParam json = gson.fromJson(result,
										CommonParam.class);
								// res_code is compared as a string here, and a code other than "1"
								// or "0" only closes the dialog.
								if (json.getRes_code().equals("1")) {
									Toast.makeText(context, json.getRes_msg(), 3000).show();
									if(!isTimerRun){
										runTimer();
									}
									codeclick = 1;
								} else if (json.getRes_code().equals("0")) {
									Toast.makeText(context, json.getRes_msg(), 3000)
											.show();
									// On refusal the number is cleared so a new one has to be
									// entered.
									et_phone.getText().clear();
								}
							} catch (Exception e) {
								e.printStackTrace();
								AppTools.getToast(context,
										getString(R.string.network_err));
							}

						}
					}, param, value, true, true);
		}
	}



	private void runTimer() {

		// A new Timer is made on each run, and the isTimerRun guards keep a second one from
		// starting while one is counting.
		timer = new Timer();
		isTimerRun = true;
		time = 60;
		btn_obtain.setTextColor(getResources().getColor(R.color.app_text_gray1));
		setLavetime(time);
		// The first tick comes one second after the start, so the button shows 60 at once, 59
		// after one second and 0 after sixty seconds.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The count of this tick goes with the message, and the task stops itself at 0.
				time = time - 1;
				// The Timer thread cannot touch views, so the count goes to the main thread in
				// arg1 through the handler.
				iniTime.obtainMessage(0, time, 0).sendToTarget();
				if (time == 0) {
					cancel();
				}
			}
		}, 1000, 1000);

	}

	// Made while the activity is being built, so it is tied to the main thread's looper and its
	// messages run there.
	Handler iniTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setLavetime(msg.arg1);
		}
	};



	// Shows the seconds left on the code button, and at 0 puts the button back to its ready state.
	private void setLavetime(int time) {
		if (time != 0) {
			btn_obtain.setText(time+getString(R.string.register_codeagain));
		} else {
			// The task has already cancelled itself at 0, and cancelling the Timer as well ends
			// its thread; setting it to null lets onDestroy skip it.
			timer.cancel();
			timer = null;
			isTimerRun = false;
			btn_obtain.setTextColor(getResources().getColor(
					R.color.app_text_black));
			btn_obtain.setText(getText(R.string.register_codeagain_down));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A countdown still running ends with the screen.
		if (timer != null) {
			timer.cancel();
		}
	}

}
