/*
 * Covers sign-up reached from the log-in screen: the SMS code step, the password panel with an
 * inviter's phone, the branch where an already-registered phone logs in on the same screen, and
 * the agreement link. Results are checked in the app's user info, its preferences and
 * BaseParam.UID, in the store's sessions, and in the profits the store grants to the new user and
 * to the inviter.
 */
package com.rd.wlc.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rd.wlc.R;
import com.rd.wlc.act.LoginAct;
import com.rd.wlc.act.RegisterAct;
import com.rd.wlc.act.WebMarkDetailsAct;
import com.rd.wlc.vo.BaseParam;

import org.junit.Test;

import wlcserver.Store;

public class RegisterTest extends AuthTestCase {

	static final String PHONE = "13812345678";

	/** From the app's start to RegisterAct by the log-in screen's 切换用户. */
	static RegisterAct openRegister() throws Exception {
		LoginAct login = startAtLogin();
		click(login, R.id.actionbar_tv_right);
		// the log-in screen stays under RegisterAct for its result
		assertFalse(login.isFinishing());
		// next returns the activity the log-in screen started, which must be RegisterAct for the
		// cast to hold.
		return (RegisterAct) next(login);
	}

	@Test
	public void registerWithSmsCodeThenLoggedIn() throws Exception {
		Store.User inviter = server.store.newUser("13900000001", "abcd1234");
		RegisterAct act = toPasswordPanel(openRegister(), PHONE);
		type(act, R.id.register_et_pwd, "abcd1234");
		type(act, R.id.register_et_againpwd, "abcd1234");
		type(act, R.id.register_et_referrer, inviter.phone);
		click(act, R.id.register_btn_next);
		waitFor(act::isFinishing);
		// The log-in screen kept in the application is finished too, so a finished sign-up leaves
		// no log-in screen behind.
		assertTrue(app().loginAct.isFinishing());
		assertTrue(toast("注册成功，恭喜您获得注册红包！"));
		Store.User user = server.store.userByPhone(PHONE);
		String uid = String.valueOf(user.uid);
		assertEquals(uid, app().getUseInfoVo().getUid());
		assertEquals(uid, prefs().getString(BaseParam.PREFERENCES_UID, null));
		// the gesture lock is kept under this user's id
		assertEquals(uid, BaseParam.UID);
		assertEquals(user, server.store.sessions.get(prefs().getString(BaseParam.PREFERENCES_OAUTH_TOKEN, null)).user);
		// Each profit is tagged by its owner ("new", "inviter", or "?" for anyone else), then by
		// its type and function, in store order; the new user's first grant reads "new:1register
		// ".
		String granted = "";
		for (Store.Profit profit : server.store.profits) {
			granted += (profit.uid == user.uid ? "new:" : profit.uid == inviter.uid ? "inviter:" : "?:")
					+ profit.profitType + profit.functionType + " ";
		}
		// Exactly three grants in this order: two to the new user and one to the inviter, and none
		// to anyone else.
		assertEquals("new:1register new:2register inviter:1registerInvite ", granted);
	}

	@Test
	public void registeredPhoneLogsInOnThePasswordPanel() throws Exception {
		Store.User user = server.store.newUser(PHONE, "abcd1234");
		final RegisterAct act = openRegister();
		type(act, R.id.registered_phone, PHONE);
		click(act, R.id.register_btn_getcode);
		waitFor(() -> shown(act, R.id.psw_user));
		assertTrue(toast("该手机号码已经被注册,请输入密码完成登录！"));
		// The code panel stays hidden, so a known phone skips the SMS step entirely.
		assertFalse(shown(act, R.id.register_ll_finish));
		type(act, R.id.login_et_pwd, "abcd1234");
		click(act, R.id.login_btn);
		waitFor(act::isFinishing);
		assertTrue(toast("登录成功！"));
		assertEquals(String.valueOf(user.uid), app().getUseInfoVo().getUid());
		assertEquals(String.valueOf(user.uid), BaseParam.UID);
	}

	@Test
	public void agreementLinkOpensTheServedPage() throws Exception {
		RegisterAct act = openRegister();
		WebMarkDetailsAct web = (WebMarkDetailsAct) tap(act, R.id.registered_tv_service);
		String url = loadedUrl(web);
		// The link loads the type A legal page under BaseParam.URL, and fetching that same URL
		// returns the agreement page by its title.
		assertEquals(BaseParam.URL + "webview/legal.html?type=A", url);
		assertTrue(fetch(url).contains("<title>服务协议</title>"));
	}
}
