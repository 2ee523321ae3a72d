/*
 * Settings page of the "more" tab. Two rows open the about and help pages. The log-out button,
 * visible only while the application holds a user object, asks for confirmation through a hint
 * dialog before ending the session. Log-out wipes the saved tokens, uid and gesture-lock entries
 * and switches the main tab host back to its first tab.
 */
package com.rd.wlc.act.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.wlc.R;
import com.rd.wlc.custom.MyActivity;
import com.rd.wlc.vo.BaseParam;

/**
 * 更多：关于我们、帮助中心，已登录时可退出登录
 */
public class MoreAct extends MyActivity {
	/**
	 * Kept so the anonymous listeners can pass the activity as a Context.
	 */
	private Context context = this;
	private RelativeLayout rl_about_us;
	private RelativeLayout rl_help_center;
	private Button btn_log_out;
	private Dialog exitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more);
		TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.more));
		initView();
	}

	private void initView() {
		rl_about_us = (RelativeLayout) findViewById(R.id.more_rl_about_us);
		rl_help_center = (RelativeLayout) findViewById(R.id.more_rl_help_center);
		btn_log_out = (Button) findViewById(R.id.more_btn_log_out);
		rl_about_us.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, AboutAct.class));
			}
		});
		rl_help_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, HelpCenter.class));
			}
		});
		btn_log_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored in a field so that its own confirm listener can dismiss it; the dialog's
				// cancel button dismisses it without logging out.
				exitDialog = dia.getHintDialog(context, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						exitDialog.dismiss();
						logOut();
					}
				}, getString(R.string.more_dialog_exit), true);
				exitDialog.show();
			}
		});
	}

	/**
	 * 清除保存的登录信息和这个用户的手势密码，回到首页
	 */
	private void logOut() {
		// Clearing the in-memory user is what makes onResume hide the log-out button afterwards.
		myApp.setUseInfoVo(null);
		myApp.isLogin = false;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, null);
		editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, null);
		editor.putString(BaseParam.PREFERENCES_EXPIRES_IN, null);
		editor.putString(BaseParam.PREFERENCES_UID, null);
		editor.putInt("time", 0);
		// The key is built from BaseParam.UID, so it is removed before the uid is blanked.
		editor.putString("lock_key_" + BaseParam.UID, null);
		editor.putBoolean("has_key", false);
		// commit writes synchronously, so the cleared values are stored before the uid is blanked
		// and the tab switches.
		editor.commit();
		BaseParam.UID = "";
		myApp.getMianTab().getTabHost().setCurrentTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checked on every resume, so the button reflects a login or log-out that happened on
		// another page.
		btn_log_out.setVisibility(myApp.getUseInfoVo() == null ? View.GONE : View.VISIBLE);
	}
}
