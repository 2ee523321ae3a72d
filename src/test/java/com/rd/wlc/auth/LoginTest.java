/*
 * Exercises the log-in screen against the server's store: a stored phone prefilling the name
 * field, a wrong password and then the right one, empty-field checks, and a forgotten-password
 * reset. Success is judged by the screen finishing, by the app's user info and BaseParam.UID, and
 * by the saved OAuth token. That token must map to a store session belonging to the same user.
 */
package com.rd.wlc.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rd.wlc.R;
import com.rd.wlc.act.ForgotAct;
import com.rd.wlc.act.LoginAct;
import com.rd.wlc.vo.BaseParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import wlcserver.Store;

public class LoginTest extends AuthTestCase {

	@Test
	public void logInWithTheStoredNameAfterAWrongPassword() throws Exception {
		Store.User user = server.store.newUser("13812345678", "abcd1234");
		// commit writes the preference synchronously, so the phone is in place when startAtLogin
		// opens the screen that reads it.
		prefs().edit().putString(BaseParam.PREFERENCES_NAME, user.phone).commit();
		LoginAct login = startAtLogin();
		assertEquals(user.phone, text(login, R.id.login_et_usename));
		type(login, R.id.login_et_pwd, "abcd9999");
		click(login, R.id.login_btn);
		waitFor(() -> toast("用户名或密码错误"));
		assertFalse(login.isFinishing());
		// After the failed attempt no user info is set, so a wrong password leaves the app logged
		// out.
		assertNull(app().getUseInfoVo());
		type(login, R.id.login_et_pwd, "abcd1234");
		click(login, R.id.login_btn);
		waitFor(login::isFinishing);
		String uid = String.valueOf(user.uid);
		assertEquals(uid, app().getUseInfoVo().getUid());
		assertEquals(uid, BaseParam.UID);
		assertTrue(app().isLogin);
		// The token saved in preferences must name a session in the store, and that session's user
		// must be this one.
		assertEquals(user, server.store.sessions.get(prefs().getString(BaseParam.PREFERENCES_OAUTH_TOKEN, null)).user);
	}

	@Test
	public void emptyFieldsAreRefusedBeforeAnyCall() throws Exception {
		LoginAct login = (LoginAct) open(new Intent(app(), LoginAct.class));
		click(login, R.id.login_btn);
		assertTrue(toast(login.getString(R.string.login_et_err_usename)));
		type(login, R.id.login_et_usename, "13812345678");
		click(login, R.id.login_btn);
		assertTrue(toast(login.getString(R.string.login_et_err_pwd)));
		// Neither empty-field click opened any dialog, so both refusals happened on the screen
		// without a request.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void resetForgottenPasswordThenLogInWithIt() throws Exception {
		Store.User user = server.store.newUser("13812345678", "abcd1234");
		LoginAct login = startAtLogin();
		final ForgotAct forgot = (ForgotAct) tap(login, R.id.login_tv_forgot);
		type(forgot, R.id.find_log_phone1, user.phone);
		click(forgot, R.id.find_log_btn_code);
		waitFor(() -> toast("验证码已发送，请注意查收"));
		type(forgot, R.id.find_log_et_code, server.store.codes.get(user.phone).code);
		click(forgot, R.id.find_log_btn_next);
		waitFor(() -> shown(forgot, R.id.set_ll_log_pswd));
		type(forgot, R.id.login_et_newpwd, "efgh5678");
		type(forgot, R.id.login_et_newpwdagain, "efgh5678");
		click(forgot, R.id.login_btn_finish);
		waitFor(forgot::isFinishing);
		assertTrue(toast("修改成功"));
		// logInOn reuses the first log-in screen, which stayed open under ForgotAct; the new
		// password now works.
		logInOn(login, user.phone, "efgh5678");
		assertEquals(String.valueOf(user.uid), app().getUseInfoVo().getUid());
	}
}
