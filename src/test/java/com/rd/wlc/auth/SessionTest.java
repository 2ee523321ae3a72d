/*
 * Tests how the app keeps its OAuth session. A token expired in the store is renewed and the
 * failing call is retried, and two calls that expire together both recover. An expired refresh
 * token leads through a dialog to the log-in screen, and a stored session is restored on restart.
 * Expiry is forced by setting a session's expiresAt or refreshExpiresAt just below Store.now().
 * restart clears the in-memory user, the login flag and BaseParam.UID, then reruns the
 * application's onCreate, so only the preferences decide what comes back.
 */
package com.rd.wlc.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.rd.wlc.R;
import com.rd.wlc.act.LoginAct;
import com.rd.wlc.act.MainAct;
import com.rd.wlc.act.RegisterAct;
import com.rd.wlc.act.account.MyAccountAct;
import com.rd.wlc.vo.BaseParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import wlcserver.Store;

public class SessionTest extends AuthTestCase {

	/**
	 * Expects at least one session in the store; with none, next throws NoSuchElementException,
	 * and with several it returns the first in the map's iteration order.
	 */
	Store.Session onlySession() {
		return server.store.sessions.values().iterator().next();
	}

	@Test
	public void expiredTokenIsRenewedAndTheCallRetried() throws Exception {
		logIn("13812345678", "abcd1234");
		Store.Session old = onlySession();
		old.expiresAt = Store.now() - 1;
		MainAct main = (MainAct) startApp();
		final TextView title = (TextView) main.getLocalActivityManager().getActivity("ONE")
				.findViewById(R.id.home_tv_title);
		// The Home tab's user call is answered 3, renewed, and retried through to the product.
		waitFor(() -> title.getText().length() > 0);
		// The renewed session is found through the token now in preferences; it must differ from
		// the expired one, and preferences and user info must carry its tokens.
		Store.Session renewed = server.store.sessions.get(prefs().getString(BaseParam.PREFERENCES_OAUTH_TOKEN, null));
		assertNotEquals(old.token, renewed.token);
		assertEquals(renewed.refreshToken, prefs().getString(BaseParam.PREFERENCES_REFRESH_OKEN, null));
		assertEquals(renewed.token, app().getUseInfoVo().getOauth_token());
	}

	@Test
	public void twoCallsAnsweredExpiredAtOnceBothRenewAndRetry() throws Exception {
		logIn("13812345678", "abcd1234");
		MainAct main = (MainAct) startApp();
		settle();
		// Expiry is set only after settle, so the start-up calls use a valid token and only the
		// account tab's two calls meet the expired one.
		onlySession().expiresAt = Store.now() - 1;
		// the account tab asks for basic and realinfo at once; both renew with the same refresh token
		main.getTabHost().setCurrentTabByTag("THREE");
		final MyAccountAct account = (MyAccountAct) main.getLocalActivityManager().getActivity("THREE");
		// Waits until both answers have landed, the user info's phone and the balance text.
		waitFor(() -> app().getUseInfoVo().getPhone() != null && text(account, R.id.account_tv_addmoney).length() > 0);
		settle();
		click(account, R.id.investcontent_btn_rech);
		// The recharge click shows the not-verified hint, which needs the second, retried answer
		// to have arrived as well.
		assertEquals("请先实名认证！", text(ShadowDialog.getLatestDialog(), R.id.dialog_tv_hint));
	}

	@Test
	public void overdueSessionLeadsToLoginWhoseReturnShowsHome() throws Exception {
		logIn("13812345678", "abcd1234");
		onlySession().expiresAt = Store.now() - 1;
		onlySession().refreshExpiresAt = Store.now() - 1;
		MainAct main = (MainAct) startApp();
		Activity home = main.getLocalActivityManager().getActivity("ONE");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog overdue = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.login_overdue), text(overdue, R.id.dialog_tv_hint));
		// Tab FOUR is selected before confirming, so the final check on ONE shows that leaving the
		// log-in screen switched back to Home.
		main.getTabHost().setCurrentTabByTag("FOUR");
		overdue.findViewById(R.id.dialog_btn_ensure).performClick();
		LoginAct login = (LoginAct) next(home);
		assertEquals("overdue", login.getIntent().getStringExtra("type"));
		click(login, R.id.actionbar_tv_left);
		assertTrue(login.isFinishing());
		assertNull(app().getUseInfoVo());
		// Leaving the overdue log-in screen cleared both the user info and the saved token.
		assertNull(prefs().getString(BaseParam.PREFERENCES_OAUTH_TOKEN, null));
		assertEquals("ONE", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void storedSessionIsRestoredAtStartButAWipedOneIsNot() throws Exception {
		Store.User user = server.store.newUser("13812345678", "abcd1234");
		logInOn((LoginAct) open(new Intent(app(), LoginAct.class)), user.phone, "abcd1234");
		String token = app().getUseInfoVo().getOauth_token();
		restart();
		assertTrue(app().isLogin);
		assertEquals(token, app().getUseInfoVo().getOauth_token());
		assertEquals(String.valueOf(user.uid), app().getUseInfoVo().getUid());
		assertEquals(String.valueOf(user.uid), BaseParam.UID);
		// leaving RegisterAct "overdue" wipes the stored session with empty values
		click(open(new Intent(app(), RegisterAct.class).putExtra("type", "overdue")), R.id.actionbar_tv_left);
		restart();
		assertFalse(app().isLogin);
		assertNull(app().getUseInfoVo());
	}

	/** The process ends and the app starts again: only the preferences are left. */
	static void restart() {
		// BaseParam.UID is static and survives onCreate, so it is reset by hand along with the
		// other in-memory state.
		app().setUseInfoVo(null);
		app().isLogin = false;
		BaseParam.UID = "";
		app().onCreate();
	}
}
