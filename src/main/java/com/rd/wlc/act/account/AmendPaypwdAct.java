/*
 * Validates the three pay password fields when the finish button is tapped and, if they pass,
 * posts the old and new password with the session token and uid. The reply's res_code chooses
 * between a toast, closing the screen, or a session refresh followed by the same request again.
 * Requests are built in param and value and use progressDialog, dia and myApp from the parent
 * activity.
 */
package com.rd.wlc.act.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;

import org.json.JSONObject;

/**
 * Screen for changing the pay password. It uses the same endpoint as the login password screen,
 * with type "paypwd". On success nothing is stored locally and no result is set.
 */
@SuppressLint("ShowToast")
public class AmendPaypwdAct extends MyActivity {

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_amend_paypwd);
		// Unlike the login password screen, the bar setup here touches no input fields, so it can run
		// before initView.
		initBarView();
		initView();
	}

	/**
	 * The "return" text calls onBackPressed and the title comes from act_amend_invest; the arrow
	 * image is only made visible.
	 */
	private void initBarView() {
		ImageView btn_left = (ImageView) findViewById(R.id.actionbar_btn_left);
		TextView left =(TextView) findViewById(R.id.actionbar_tv_left);
		left.setText(getString(R.string.act_return));
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.act_amend_invest));
	}

	private void initView() {
		et_old = (EditText) findViewById(R.id.amend_paypwd_et_pwd);
		et_new = (EditText) findViewById(R.id.amend_paypwd_et_newpwd);
		et_again = (EditText) findViewById(R.id.amend_paypwd_et_againpwd);
		btn_amend = (Button) findViewById(R.id.amend_paypwd_btn_finish);
		// Unlike the login password screen, only the old entry has a separate empty check. The new
		// and repeated entries go straight to checkPwd2, and a rejected repeat gets
		// amend_pwd_new_again rather than the format prompt. The first failing check shows its
		// toast and stops.
		btn_amend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				pwdOld = et_old.getText().toString();
				if (!AppTools.checkStringNoNull(pwdOld)) {
					Toast.makeText(context,
							getString(R.string.amend_pwd_pay_old_add), 3000)
							.show();
				} else {
					pwdNew = et_new.getText().toString();
					if (!AppTools.checkPwd2(pwdNew)) {
						Toast.makeText(context,
								getString(R.string.loginpwd_prompt), 3000)
								.show();
					} else {
						pwdAgain = et_again.getText().toString();
						if (!AppTools.checkPwd2(pwdAgain)) {
							Toast.makeText(context,
									getString(R.string.amend_pwd_new_again),
									3000).show();
						} else {
							// Reached only when both entries pass checkPwd2, so the mismatch
							// message appears only for two well-formed but different passwords.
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
		});
	}

	/**
	 * Rebuilds the parameter lists on every call, retries included, from the pwdOld and pwdNew
	 * fields set during validation. With no network it shows a toast and sends nothing.
	 */
	private void requestAmend() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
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
			value.add("paypwd");
			progressDialog = dia.getLoadingDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest("account/resetpassword.html",
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							AppTools.debug(TAG, "result " + result);
							try {
								JSONObject rootObject = new JSONObject(result);
								// A missing res_code reads as 0 and takes the message branch. A
								// missing res_msg or a reply that is not JSON throws into the
								// catch, which shows http_err.
								int resCode = rootObject.optInt("res_code");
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
									// Success only shows a toast and closes the screen.
									Toast.makeText(context,
											getString(R.string.more_pwd_pass),
											3000).show();
									finish();
								} else if (resCode == 3) {
									// Codes 3 and 4 both refresh the session and then repeat the
									// request, which reads the token from myApp again.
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
					}, param, value, true, false);
		}
	}
}
