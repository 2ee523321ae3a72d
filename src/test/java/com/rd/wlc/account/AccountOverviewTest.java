/*
 * Tests of the My account tab: the money figures it shows, where each entry leads, and how it
 * depends on the user's verification state. Most tests build one investor with a known balance and
 * tender, open the tab through accountTab, then tap an entry and read the next intent the activity
 * recorded. accountTab restarts the app and clears the recorded intents first, so each started
 * call sees only the intent from its own tap. Tests that skip accountTab, such as the logged-out
 * and no-network ones, switch to tab "THREE" directly and read that tab's activity themselves.
 */
package com.rd.wlc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.rd.wlc.R;
import com.rd.wlc.act.MainAct;
import com.rd.wlc.act.RegisterAct;
import com.rd.wlc.act.SharePopupWindow;
import com.rd.wlc.act.account.AccountSafeAct;
import com.rd.wlc.act.account.AddBankCardAct;
import com.rd.wlc.act.account.BankCardAct;
import com.rd.wlc.act.account.DuemoneyTabAct;
import com.rd.wlc.act.account.MyAccountAct;
import com.rd.wlc.act.account.NameAuthen;
import com.rd.wlc.act.account.RechargeAct;
import com.rd.wlc.act.account.UseableBalanceAct;
import com.rd.wlc.act.account.WelfareAct;
import com.rd.wlc.act.account.WithdrawalAct;
import com.rd.wlc.custom.MyApplication;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wlcserver.Store;

public class AccountOverviewTest extends AccountTestCase {

	/**
	 * Ten tappable entries. The logged-out test expects every one of them to lead to the register
	 * screen.
	 */
	private static final int[] ENTRIES = { R.id.investcontent_btn_rech, R.id.investcontent_btn_with,
			R.id.account_ll_account, R.id.account_ll_fuli, R.id.account_ll_wwallet, R.id.account_ll_withdue,
			R.id.account_ll_yaoqing, R.id.account_ll_total_money, R.id.account_ll_banknumber, R.id.account_iv_pic };

	/** A user with 4000 usable, 200 frozen and a tender of 1000 in product 2 (3 months at 10.5% in equal instalments: 17.55). */
	private Store.User investor() {
		Store.User user = logIn("13800000001", "abc12345");
		// The assertions later read 4000.00 usable, so the 1000 tendered below is taken out of
		// these 5000.
		user.useMoney = new BigDecimal("5000");
		user.frozenMoney = new BigDecimal("200");
		server.store.tender(user, server.store.product(2), new BigDecimal("1000"), 0);
		return user;
	}

	/**
	 * Returns null when the tap started nothing, which the no-network test relies on.
	 */
	private static Intent started(Activity from, int id) {
		from.findViewById(id).performClick();
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void overviewShowsTheFiguresAndTheTotalRowOpensTotalAssets() throws Exception {
		investor();
		MyAccountAct account = accountTab();
		settle();
		// settle lets pending replies land, so no dialog is still showing once the figures are
		// read.
		assertNoDialogShows();
		assertEquals("13800000001", text(account, R.id.account_tv_name));
		assertEquals("未认证", text(account, R.id.account_tv_approve));
		assertEquals("0张", text(account, R.id.account_tv_banknumber));
		// 4000 usable + 200 frozen + 1017.55 still to collect (1000 principal + 17.55 interest) =
		// 5217.55.
		assertEquals("5217.55", text(account, R.id.account_tv_addmoney));
		assertEquals("4000.00", text(account, R.id.account_tv_usermoney));
		assertEquals("1017.55", text(account, R.id.account_tv_userdemoney));
		Activity total = tap(account, R.id.account_ll_total_money);
		assertEquals("5217.55", text(total, R.id.invest_tv_total_assets));
		View figure = total.findViewById(R.id.invest_tv_total_assets);
		View row = (View) figure.getParent();
		// The total must have a width and end inside the row's padding, so a long figure is not
		// pushed past the row's edge.
		assertTrue(figure.getWidth() > 0 && figure.getRight() <= row.getWidth() - row.getPaddingRight());
		assertEquals("4000.00", text(total, R.id.invest_tv_usemoney));
		assertEquals("200.00", text(total, R.id.invest_frozenmoney));
		assertEquals("0.00", text(total, R.id.invest_tv_duemoney));
		assertEquals("1017.55", text(total, R.id.invest_tv_staymoney));
	}

	@Test
	public void entriesOpenTheirScreensForAVerifiedUserAndTheNextUserIsNotVerified() throws Exception {
		// nameStatus 1 marks the user as verified before the tab loads their identity.
		investor().nameStatus = 1;
		MyAccountAct account = accountTab();
		assertEquals("已认证", text(account, R.id.account_tv_approve));
		assertEquals(RechargeAct.class.getName(), started(account, R.id.investcontent_btn_rech).getComponent().getClassName());
		Intent withdraw = started(account, R.id.investcontent_btn_with);
		assertEquals(WithdrawalAct.class.getName(), withdraw.getComponent().getClassName());
		// The withdrawal screen receives the usable balance as text in the "withmoney" extra.
		assertEquals("4000.00", withdraw.getStringExtra("withmoney"));
		assertEquals(AccountSafeAct.class.getName(), started(account, R.id.account_ll_account).getComponent().getClassName());
		assertEquals(WelfareAct.class.getName(), started(account, R.id.account_ll_fuli).getComponent().getClassName());
		assertEquals(UseableBalanceAct.class.getName(), started(account, R.id.account_ll_wwallet).getComponent().getClassName());
		assertEquals(DuemoneyTabAct.class.getName(), started(account, R.id.account_ll_withdue).getComponent().getClassName());
		Intent invite = started(account, R.id.account_ll_yaoqing);
		assertEquals(SharePopupWindow.class.getName(), invite.getComponent().getClassName());
		// The invite screen receives the user's phone number under the "weixin" extra.
		assertEquals("13800000001", invite.getStringExtra("weixin"));

		// A second user logs in. Switching to tab ONE and back pauses and resumes the account tab
		// through the tab shadow, which lets it reload the identity.
		logIn("13800000002", "abc12345");
		main.getTabHost().setCurrentTabByTag("ONE");
		main.getTabHost().setCurrentTabByTag("THREE");
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Polls until the application holds the new user's phone, so the verification label has
		// been refreshed by the time it is read.
		waitFor(() -> "13800000002".equals(app.getUseInfoVo().getPhone()));
		assertEquals("未认证", text(account, R.id.account_tv_approve));
	}

	@Test
	public void rechargeAndWithdrawAskForRealNameFirst() throws Exception {
		investor();
		MyAccountAct account = accountTab();
		// This investor is unverified, so each button shows the real-name hint instead of opening
		// its screen.
		for (int id : new int[] { R.id.investcontent_btn_rech, R.id.investcontent_btn_with }) {
			account.findViewById(id).performClick();
			Dialog hint = ShadowDialog.getLatestDialog();
			assertEquals("请先实名认证！", text(hint, R.id.dialog_tv_hint));
			assertEquals(NameAuthen.class.getName(), started(hint, R.id.dialog_btn_ensure, account).getComponent().getClassName());
		}
	}

	@Test
	public void rechargeAndWithdrawWaitForTheIdentity() throws Exception {
		logIn("13800000001", "abc12345");
		main = (MainAct) startApp();
		settle();
		// The active network is removed before the account tab is first shown, so the identity
		// never loads. Taps then start nothing, as the null results show.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		main.getTabHost().setCurrentTabByTag("THREE");
		Activity account = main.getLocalActivityManager().getActivity("THREE");
		assertNull(started(account, R.id.investcontent_btn_rech));
		assertNull(started(account, R.id.investcontent_btn_with));
	}

	@Test
	public void bankRowOffersToAddACardOrListsTheCards() throws Exception {
		Store.User user = investor();
		MyAccountAct account = accountTab();
		account.findViewById(R.id.account_ll_banknumber).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		// With no card stored, the bank row offers a dialog whose confirm button opens the
		// add-card screen.
		assertEquals(AddBankCardAct.class.getName(), started(add, R.id.dialog_btn_ensure, account).getComponent().getClassName());

		Store.Card card = new Store.Card();
		card.uid = user.uid;
		// The card is added straight to the server store. Calling accountTab again restarts the
		// app, so the count is fetched afresh and reads one.
		server.store.cards.add(card);
		account = accountTab();
		assertEquals("1张", text(account, R.id.account_tv_banknumber));
		assertEquals(BankCardAct.class.getName(), started(account, R.id.account_ll_banknumber).getComponent().getClassName());
	}

	@Test
	public void loggedOutEveryEntryLeadsToRegister() throws Exception {
		MainAct main = (MainAct) startApp();
		main.getTabHost().setCurrentTabByTag("THREE");
		Activity account = main.getLocalActivityManager().getActivity("THREE");
		// Logged out, every entry opens the register screen.
		for (int id : ENTRIES) {
			assertEquals(RegisterAct.class.getName(), started(account, id).getComponent().getClassName());
		}
	}

	/** Taps a dialog's button; the screen it starts is recorded on the activity that showed it. */
	private static Intent started(Dialog dialog, int id, Activity owner) {
		dialog.findViewById(id).performClick();
		return shadowOf(owner).getNextStartedActivity();
	}
}
