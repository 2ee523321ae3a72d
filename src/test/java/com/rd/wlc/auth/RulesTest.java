/*
 * Opens RegisterAct and ForgotAct directly by intent and feeds them bad input. Checks that need
 * the server (a wrong or expired code, an unregistered phone) are awaited with waitFor. Local
 * checks are asserted straight after the click, which shows they need no reply. The store's codes
 * and resets are read afterwards to show that nothing was sent or recorded.
 */
package com.rd.wlc.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rd.wlc.R;
import com.rd.wlc.act.ForgotAct;
import com.rd.wlc.act.RegisterAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import wlcserver.Store;

/** The code checks, password rules and phone checks that sign-up and reset rest on. */
public class RulesTest extends AuthTestCase {

	static final String PHONE = "13812345678";

	static RegisterAct register() throws Exception {
		return (RegisterAct) open(new Intent(app(), RegisterAct.class));
	}

	static ForgotAct forgot() throws Exception {
		return (ForgotAct) open(new Intent(app(), ForgotAct.class));
	}

	@Test
	public void registerCodeIsCheckedByTheServer() throws Exception {
		final RegisterAct act = register();
		type(act, R.id.registered_phone, PHONE);
		click(act, R.id.register_btn_getcode);
		waitFor(() -> shown(act, R.id.register_ll_finish));
		// With the code field empty, the screen itself refuses with register_et_err_code.
		click(act, R.id.rigister_btn_finish);
		assertTrue(toast(act.getString(R.string.register_et_err_code)));
		Store.Code code = server.store.codes.get(PHONE);
		// Picks "111111" when the real code is "000000" and "000000" otherwise, so the typed code
		// never equals the one sent.
		type(act, R.id.register_et_card, code.code.equals("000000") ? "111111" : "000000");
		click(act, R.id.rigister_btn_finish);
		waitFor(() -> toast("验证码错误"));
		// Setting expiresAt one below Store.now() expires the right code, so the next attempt
		// fails on age and not on content.
		code.expiresAt = Store.now() - 1;
		type(act, R.id.register_et_card, code.code);
		click(act, R.id.rigister_btn_finish);
		waitFor(() -> toast("验证码已过期，请重新获取"));
		// After all three refusals the password panel never appeared.
		assertFalse(shown(act, R.id.register_ll));
	}

	@Test
	public void resetCodeIsAskedForAndCheckedByTheServer() throws Exception {
		server.store.newUser(PHONE, "abcd1234");
		final ForgotAct act = forgot();
		type(act, R.id.find_log_phone1, PHONE);
		// A code typed before any was requested is refused by the screen with no call.
		type(act, R.id.find_log_et_code, "123456");
		click(act, R.id.find_log_btn_next);
		assertTrue(toast("请先点击获取验证码！"));
		click(act, R.id.find_log_btn_code);
		// Waits for both the stored code and the toast, so the code read on the next line exists.
		waitFor(() -> server.store.codes.containsKey(PHONE) && toast("验证码已发送，请注意查收"));
		String code = server.store.codes.get(PHONE).code;
		type(act, R.id.find_log_et_code, code.equals("000000") ? "111111" : "000000");
		click(act, R.id.find_log_btn_next);
		waitFor(() -> toast("验证码错误"));
		assertFalse(shown(act, R.id.set_ll_log_pswd));
		// The wrong code left no reset recorded in the store.
		assertTrue(server.store.resets.isEmpty());
	}

	@Test
	public void passwordRulesRefuseBeforeAnyCall() throws Exception {
		RegisterAct act = toPasswordPanel(register(), PHONE);
		// Eight digits with no letter break the letters-and-digits rule.
		type(act, R.id.register_et_pwd, "12345678");
		type(act, R.id.register_et_againpwd, "12345678");
		click(act, R.id.register_btn_next);
		assertTrue(toast("密码为8-16位字母加数字"));
		// Both values now meet the rule but differ by one character, and that case is answered
		// with hint_pwd_error3.
		type(act, R.id.register_et_againpwd, "abcd1234");
		type(act, R.id.register_et_pwd, "abcd12345");
		click(act, R.id.register_btn_next);
		assertTrue(toast(act.getString(R.string.hint_pwd_error3)));
		// RegisterAct's progressDialog exists from the code steps but must not be showing; the
		// freshly opened ForgotAct below must have none at all.
		assertFalse(act.progressDialog.isShowing());

		ForgotAct forgot = forgot();
		type(forgot, R.id.login_et_newpwd, "abcd1234");
		type(forgot, R.id.login_et_newpwdagain, "abcd12345");
		click(forgot, R.id.login_btn_finish);
		assertTrue(toast(forgot.getString(R.string.register_et_err_pwd_again)));
		type(forgot, R.id.login_et_newpwdagain, "abcdefgh");
		type(forgot, R.id.login_et_newpwd, "abcdefgh");
		click(forgot, R.id.login_btn_finish);
		assertTrue(toast("密码为8-16位字母加数字"));
		assertNull(forgot.progressDialog);
	}

	@Test
	public void phoneIsCheckedBeforeACodeIsSent() throws Exception {
		RegisterAct act = register();
		click(act, R.id.register_btn_getcode);
		assertTrue(toast(act.getString(R.string.forget_null)));
		// Ten digits, one short of the 11-digit PHONE, is refused as a bad phone number by both
		// screens.
		type(act, R.id.registered_phone, "1381234567");
		click(act, R.id.register_btn_getcode);
		assertTrue(toast(act.getString(R.string.register_et_err_phone)));
		ForgotAct forgot = forgot();
		type(forgot, R.id.find_log_phone1, "1381234567");
		click(forgot, R.id.find_log_btn_code);
		assertTrue(toast(forgot.getString(R.string.register_et_err_phone)));
		assertNull(ShadowDialog.getLatestDialog());
		// The codes map is empty, so no refused phone reached code sending.
		assertTrue(server.store.codes.isEmpty());
	}

	@Test
	public void unregisteredPhoneGetsNoResetCode() throws Exception {
		final ForgotAct act = forgot();
		type(act, R.id.find_log_phone1, PHONE);
		click(act, R.id.find_log_btn_code);
		waitFor(() -> toast("该手机号码尚未注册"));
		// After the server refuses an unregistered number, the phone field is cleared to "".
		assertEquals("", text(act, R.id.find_log_phone1));
		assertTrue(server.store.codes.isEmpty());
	}
}
