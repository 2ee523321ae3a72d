/*
 * Tests of the account-safety hub, reached from the account tab's account row. One test sets up a
 * verified user with a name, ID number and balance, then checks what the hub shows and where each
 * row leads, including the escrow web page. The other test leaves the user unverified and checks
 * that the protected rows ask for real-name verification first.
 */
package com.rd.wlc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.rd.wlc.R;
import com.rd.wlc.act.WebMarkDetailsAct;
import com.rd.wlc.act.account.AmendLoginpwdAct;
import com.rd.wlc.act.account.AmendPaypwdAct;
import com.rd.wlc.act.account.BankCardAct;
import com.rd.wlc.act.account.NameAuthen;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wlcserver.Store;

public class AccountSafeTest extends AccountTestCase {

	private Activity hub() throws Exception {
		// accountTab restarts the app on the account tab, and settle lets the hub's own requests
		// finish before its views are read.
		Activity safe = tap(accountTab(), R.id.account_ll_account);
		settle();
		return safe;
	}

	@Test
	public void hubShowsTheVerifiedIdentityAndOpensItsScreensAndTheEscrowPage() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		user.nameStatus = 1;
		user.realname = "张三";
		user.cardId = "11010519491231002X";
		user.useMoney = new BigDecimal("100");
		Activity safe = hub();
		assertTrue(shown(safe, R.id.account_ll_approve));
		assertFalse(shown(safe, R.id.account_tv_no_approve));
		assertEquals("张三", text(safe, R.id.account_safe_name));
		assertEquals("11010519491231002X", text(safe, R.id.account_safe_card));
		safe.findViewById(R.id.account_ll_name_approve).performClick();
		// For an already verified user, the name row only shows a toast and opens nothing.
		assertEquals("已认证", ShadowToast.getTextOfLatestToast());

		Activity escrow = tap(safe, R.id.account_safe_tv_amend_tuoguanpwd);
		assertTrue(escrow instanceof WebMarkDetailsAct);
		String page = page(escrow);
		// The escrow page is expected to contain "WLC" followed by the uid zero-padded to ten
		// digits (uid 1 gives "WLC0000000001"), the real name, and the usable money with two
		// decimals.
		assertTrue(page, page.contains("WLC" + String.format("%010d", user.uid)) && page.contains("张三")
				&& page.contains("100.00"));
		assertTrue(tap(safe, R.id.bank_num) instanceof BankCardAct);
		assertTrue(tap(safe, R.id.account_safe_tv_amend_loginpwd) instanceof AmendLoginpwdAct);
		assertTrue(tap(safe, R.id.account_safe_ll_amend_tradepwd) instanceof AmendPaypwdAct);
	}

	@Test
	public void unverifiedUserIsSentToRealNameFromTheBankAndEscrowRows() throws Exception {
		logIn("13800000001", "abc12345");
		Activity safe = hub();
		assertTrue(shown(safe, R.id.account_tv_no_approve));
		// For an unverified user, the name row opens the real-name screen directly.
		assertTrue(tap(safe, R.id.account_ll_name_approve) instanceof NameAuthen);
		// The bank row and the escrow row each show the hint dialog, and its confirm button starts
		// the real-name screen from the hub.
		for (int id : new int[] { R.id.bank_num, R.id.account_safe_tv_amend_tuoguanpwd }) {
			safe.findViewById(id).performClick();
			Dialog hint = ShadowDialog.getLatestDialog();
			assertEquals("请先实名认证！", text(hint, R.id.dialog_tv_hint));
			hint.findViewById(R.id.dialog_btn_ensure).performClick();
			assertEquals(NameAuthen.class.getName(), shadowOf(safe).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
