/*
 * Lets a signed-in user change the login password. The finish button checks the old, new and
 * repeated entries in turn, and only when all pass does it post them with the session token and
 * uid to the account reset endpoint. The reply's res_code picks the outcome: code 1 stores the
 * encoded new password, sets a result for the caller and closes the screen, while codes 3 and 4
 * refresh the session and repeat the whole request. Requests are built in param and value and use
 * progressDialog, dia, preferences and myApp from the parent activity. A popup is built at start,
 * and a timer path can close it on the main thread three seconds later.
 */
package com.rd.wlc.act.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class AmendLoginpwdAct extends MyActivity {

	private EditText et_old;
	private EditText et_new;
	private EditText et_again;
	private Button btn_amend;
	private String pwdOld;
	private String pwdNew;
	private String pwdAgain;
	@SuppressWarnings("unused")
	private Dialog overdueDialog;
	private static final String TAG = "AmendAct";
	private Context context = this;
	private PopupWindow popupMenu;
	private TextView tv_amend_pomt;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_amend_loginpwd);
		// Null when the launching intent carries no "type" extra.
		type = getIntent().getStringExtra("type");
		// initView must run before initBarView, because initBarView sets hints on et_old and
		// et_new; in the other order those fields would still be null and the hint calls would
		// throw.
		initView();
		initBarView();
		intipopup();
	}

	private View action_bar;
	private TextView tv_barname;

	private void initBarView() {
		action_bar = findViewById(R.id.toinvest_actionbar);
		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		TextView left =(TextView) findViewById(R.id.actionbar_tv_left);
		left.setText(getString(R.string.act_return));
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		et_old.setHint(getString(R.string.amend_pwd_old));
		et_new.setHint(getString(R.string.amend_pwd_new));
		tv_barname.setText("修改登录密码");
		
	}
	
	private void intipopup() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popupmenu_amend, null);
		tv_amend_pomt = (TextView) view.findViewById(R.id.tv_amend_pomt);
		// The popup spans the full width and is as tall as its content; with a background set and
		// outside touches enabled, a tap outside it closes it.
		popupMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupMenu.setBackgroundDrawable(getResources().getDrawable(
				R.color.pup_approve_bg_color));
		popupMenu.setOutsideTouchable(true);
		popupMenu.setAnimationStyle(android.R.style.Animation_Dialog);
		popupMenu.update();
		popupMenu.setTouchable(true);
		popupMenu.setFocusable(true);
	}

	/**
	 * Schedules a one-shot task 3000 ms ahead on a new Timer thread. The task only posts an empty
	 * message, because the popup must be dismissed on the thread that owns it, and the handler
	 * below does that.
	 */
	private void popupMenuClose() {
		Timer tPrevent = new Timer();
		tPrevent.schedule(new TimerTask() {
			@Override
			public void run() {
				iniTime.sendEmptyMessage(0);
			}
		}, 3000);
	}

	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity
	 * and handleMessage runs there. The message content is ignored, and the isShowing check leaves
	 * a popup that was already closed alone.
	 */
	Handler iniTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (popupMenu.isShowing()) {
				popupMenu.dismiss();
			}
		}
	};

	private void initView() {
		et_old = (EditText) findViewById(R.id.amend_loginpwd_et_pwd);
		et_new = (EditText) findViewById(R.id.amend_loginpwd_et_newpwd);
		et_again = (EditText) findViewById(R.id.amend_loginpwd_et_againpwd);
		btn_amend = (Button) findViewById(R.id.amend_loginpwd_btn_finish);
		// Checks run in a fixed order: old not empty, new not empty, new passes checkPwd2, repeat
		// not empty, repeat equals new. The first failure shows its own toast and stops, so a tap
		// gives at most one message; for example, old "abc" with an empty new field shows only
		// amend_pwd_new_add. Values are kept in fields so requestAmend and its retries can read
		// them.
		btn_amend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				pwdOld = et_old.getText().toString();
				if (!AppTools.checkStringNoNull(pwdOld)) {
					Toast.makeText(context,
							getString(R.string.amend_pwd_old_add), 3000).show();
				} else {
					pwdNew = et_new.getText().toString();
					if (!AppTools.checkStringNoNull(pwdNew)) {
						Toast.makeText(context,
								getString(R.string.amend_pwd_new_add), 3000)
								.show();
					} else {
					
						if (!AppTools.checkPwd2(pwdNew)) {
							Toast.makeText(context,
									getString(R.string.loginpwd_prompt), 3000)
									.show();
						} else {
							pwdAgain = et_again.getText().toString();
							if (!AppTools.checkStringNoNull(pwdAgain)) {
								Toast.makeText(
										context,
										getString(R.string.amend_pwd_againnew_add),
										3000).show();
							} else {
							
								// An exact, case-sensitive match: "Abc123" and "abc123" are
								// rejected as different.
								if (!pwdNew.equals(pwdAgain)) {
									Toast.makeText(
											context,
											getString(R.string.register_et_err_pwd_again),
											3000).show();
								} else {
									requestAmend();
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Reads pwdOld and pwdNew from the fields filled by the click handler, so it only makes sense
	 * after that validation. With no network it shows a toast and sends nothing. Otherwise a
	 * loading dialog stays up until the reply callback dismisses it.
	 */
	private void requestAmend() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			// Parameters are rebuilt on every call, retries included, and names pair with values
			// by position. The pay password screen uses the same endpoint; this one is told apart
			// by type "userpwd".
			initArray();
			param.add("oauth_token");
			value.add(myApp.getUseInfoVo().getOauth_token());
			param.add("uid");
			value.add(myApp.getUseInfoVo().getUid());

			param.add("pswd");
			value.add(pwdOld);
			param.add("newpswd");
			value.add(pwdNew);
			param.add("type");
			value.add("userpwd");
			progressDialog = dia.getLoadingDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			

			HttpApi.generalRequest("account/resetpassword.html",
					new HttpApi.HttpRequestListener<String>() {
						@SuppressLint("CommitPrefEdits")
						@Override
						public void requestListener(String result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							AppTools.debug(TAG, "result " + result);
							try {
								JSONObject rootObject = new JSONObject(result);
								// optInt gives 0 when res_code is missing, so such replies take
								// the message branch. A missing res_msg or a reply that is no JSON
								// throws into the catch, which shows http_err. Codes other than
								// 0, 1, 3 and 4 get no response.
								int resCode = rootObject.optInt("res_code");
								// With code 0, an empty res_msg falls back to the generic http_err
								// text; otherwise the server's own message is shown.
								if (resCode == 0) {
									String resMsg = rootObject
											.getString("res_msg");
									if (!AppTools.checkStringNoNull(resMsg)) {
										Toast.makeText(
												context,
												getString(R.string.http_err),
												3000).show();
									} else {
										Toast.makeText(context,
												rootObject.getString("res_msg"),
												3000).show();
									}
								} else if (resCode == 1) {
									// Saves the encrypted new password under PREFERENCES_PWD so
									// the stored login credential matches the server. commit
									// writes synchronously before the screen finishes.
									SharedPreferences.Editor editor = preferences.edit();
									editor.putString(
											BaseParam.PREFERENCES_PWD,
											AppTools.encryption(pwdNew));
									editor.commit();
									// The result must be set before finish so the calling screen
									// receives ACT_FORRESULT_RESULTCODE_FROMAMEND.
									AmendLoginpwdAct.this
											.setResult(BaseParam.ACT_FORRESULT_RESULTCODE_FROMAMEND);
									Toast.makeText(
											context,
											getString(R.string.more_pwd_pass),
											3000).show();
									finish();
								} else if (resCode == 3) {
									// Codes 3 and 4 are handled the same way: refresh the session,
									// then call requestAmend again, which rebuilds the parameters
									// and reads oauth_token from myApp anew. Each further 3 or 4
									// reply starts another refresh.
									requestRefresh(context,
											new RefreshListener() {
												@Override
												public void refreshListener() {
													requestAmend();
												}
											});
								} else if (resCode == 4) {
									requestRefresh(context,
											new RefreshListener() {
												@Override
												public void refreshListener() {
													requestAmend();
												}
											});

								}
							} catch (Exception e) {
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
							}
						}
					}, param, value,true, false);
		}
	}

}
