package com.rd.wlc.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.rd.wlc.AppTestCase;
import com.rd.wlc.R;
import com.rd.wlc.act.LoginAct;
import com.rd.wlc.act.RegisterAct;
import com.rd.wlc.custom.MyApplication;
import com.rd.wlc.vo.BaseParam;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Typing, tapping and reading the screens of sign-up and log-in. */
abstract class AuthTestCase extends AppTestCase {

	static void type(Activity act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	static boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
	}

	/** The app's start, then the log-in screen as the screens that ask for a log-in open it. */
	static LoginAct startAtLogin() throws Exception {
		Activity main = startApp();
		return (LoginAct) open(new Intent(main, LoginAct.class));
	}

	/** Logs in on the log-in screen and waits until it closes. */
	static void logInOn(LoginAct login, String phone, String password) throws Exception {
		type(login, R.id.login_et_usename, phone);
		type(login, R.id.login_et_pwd, password);
		click(login, R.id.login_btn);
		waitFor(login::isFinishing);
	}

	/** Phone, then the SMS code the stand-in sent, up to the password panel. */
	RegisterAct toPasswordPanel(final RegisterAct act, String phone) throws Exception {
		type(act, R.id.registered_phone, phone);
		click(act, R.id.register_btn_getcode);
		waitFor(() -> shown(act, R.id.register_ll_finish));
		type(act, R.id.register_et_card, server.store.codes.get(phone).code);
		click(act, R.id.rigister_btn_finish);
		waitFor(() -> shown(act, R.id.register_ll));
		return act;
	}
}
