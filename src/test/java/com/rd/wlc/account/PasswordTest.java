/*
 * Drives the log-in password and pay password change screens for a logged-in user, and checks both
 * the screen and the user record in the server's store. submit fills the three EditTexts named by
 * an id array and clicks the fourth id, so LOGIN and PAY must keep the order old, new, repeat,
 * button. refused opens a screen directly and walks a table of inputs the screen rejects on its
 * own. It then sends a wrong old password and checks that neither stored password changed. The
 * success tests reach the screens by tapping through the account tab, and they wait for the screen
 * to finish before reading the store.
 */
package com.rd.wlc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.rd.wlc.R;
import com.rd.wlc.act.account.AmendLoginpwdAct;
import com.rd.wlc.act.account.AmendPaypwdAct;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.vo.BaseParam;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wlcserver.Store;

public class PasswordTest extends AccountTestCase {

	/**
	 * Indexes 0 to 2 are the old, new and repeat fields and index 3 is the finish button, which is
	 * the order submit reads them in.
	 */
	private static final int[] LOGIN = { R.id.amend_loginpwd_et_pwd, R.id.amend_loginpwd_et_newpwd,
			R.id.amend_loginpwd_et_againpwd, R.id.amend_loginpwd_btn_finish };
	private static final int[] PAY = { R.id.amend_paypwd_et_pwd, R.id.amend_paypwd_et_newpwd,
			R.id.amend_paypwd_et_againpwd, R.id.amend_paypwd_btn_finish };

	/**
	 * At least three passwords must be given; a shorter array throws
	 * ArrayIndexOutOfBoundsException before any click happens.
	 */
	private static void submit(Activity amend, int[] ids, String... passwords) {
		for (int i = 0; i < 3; i++) {
			((EditText) amend.findViewById(ids[i])).setText(passwords[i]);
		}
		amend.findViewById(ids[3]).performClick();
	}

	/** Each case is refused on the screen with its message; then a wrong old password by the server. */
	private void refused(Class<? extends Activity> screen, int[] ids, String[][] cases, Store.User user) throws Exception {
		Activity amend = open(new Intent(RuntimeEnvironment.getApplication(), screen));
		for (String[] c : cases) {
			submit(amend, ids, c[0], c[1], c[2]);
			// The latest toast is read right after the click with no wait, so each of these
			// refusals must appear synchronously; c[3] holds the expected text.
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// "wrong123" passes every local rule (letters and digits, eight long, repeat matching), so
		// only the server's reply can refuse it.
		submit(amend, ids, "wrong123", "new12345", "new12345");
		waitFor(() -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(amend.isFinishing());
		// Both passwords are still "abc12345", because the pay password test shows the pay
		// password begins equal to the log-in password.
		assertEquals("abc12345", user.password);
		assertEquals("abc12345", user.payPassword);
	}

	@Test
	public void loginPasswordChangesWhenTheServerAcceptsTheOldOne() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		Activity amend = tap(tap(accountTab(), R.id.account_ll_account), R.id.account_safe_tv_amend_loginpwd);
		submit(amend, LOGIN, "abc12345", "new12345", "new12345");
		waitFor(amend::isFinishing);
		assertEquals("new12345", user.password);
		assertEquals("abc12345", user.payPassword);
		// The saved preference holds the new password after AppTools.encryption, so it is compared
		// in that form, with "" as the fallback if nothing was saved.
		assertEquals(AppTools.encryption("new12345"), amend.getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE).getString(BaseParam.PREFERENCES_PWD, ""));
		assertEquals(BaseParam.ACT_FORRESULT_RESULTCODE_FROMAMEND, shadowOf(amend).getResultCode());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginPasswordRules() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		refused(AmendLoginpwdAct.class, LOGIN, new String[][] { { "", "new12345", "new12345", "原登录密码不能为空" },
				{ "abc12345", "", "", "新登录密码不能为空" },
				{ "abc12345", "12345678", "12345678", "密码为8-16位字母、数字或符号，至少包含其中两种" },
				{ "abc12345", "new12345", "", "请再次输入新密码" },
				{ "abc12345", "new12345", "new12346", "两次输入的密码不一致" } }, user);
	}

	@Test
	public void payPasswordStartsAsTheLoginPasswordAndChanges() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		Activity amend = tap(tap(accountTab(), R.id.account_ll_account), R.id.account_safe_ll_amend_tradepwd);
		submit(amend, PAY, "abc12345", "pay12345", "pay12345");
		waitFor(amend::isFinishing);
		assertEquals("pay12345", user.payPassword);
		assertEquals("abc12345", user.password);
		// showedToast passes if the toast appeared at any point, not only if it was the latest
		// one.
		assertTrue(ShadowToast.showedToast("密码修改成功"));
	}

	@Test
	public void payPasswordRules() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		refused(AmendPaypwdAct.class, PAY, new String[][] { { "", "pay12345", "pay12345", "原交易密码不能为空" },
				{ "abc12345", "pay", "pay", "密码为8-16位字母、数字或符号，至少包含其中两种" },
				{ "abc12345", "pay12345", "pay", "确认密码须为8-16位字母、数字或符号，至少包含其中两种" },
				{ "abc12345", "pay12345", "pay12346", "两次输入的密码不一致" } }, user);
	}
}
