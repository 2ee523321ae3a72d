/*
 * Checks the wallet screen: the balance it loads, the record screens its links start, and the
 * real-name and bank-card gates on recharge and withdrawal. It also checks that an expired token
 * is renewed and that withdrawal waits for the card count. wallet() opens the screen and returns
 * only once the balance text is filled, so taps act on a loaded screen.
 */
package com.rd.wlc.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.rd.wlc.R;
import com.rd.wlc.act.account.AddBankCardAct;
import com.rd.wlc.act.account.DuemoneyTabAct;
import com.rd.wlc.act.account.ExchangeRecard;
import com.rd.wlc.act.account.NameAuthen;
import com.rd.wlc.act.account.RechargeAct;
import com.rd.wlc.act.account.RechargeRecordAct;
import com.rd.wlc.act.account.UseableBalanceAct;
import com.rd.wlc.act.account.WithdrawalAct;
import com.rd.wlc.act.account.WithdrawalRecordAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wlcserver.Store;

public class WalletTest extends MoneyTestCase {

	private UseableBalanceAct wallet() throws Exception {
		final UseableBalanceAct wallet = (UseableBalanceAct) open(
				new Intent(RuntimeEnvironment.getApplication(), UseableBalanceAct.class));
		settle();
		// Non-empty text shows the balance reply has arrived. Checks made sooner would read an
		// empty field.
		waitFor(() -> text(wallet, R.id.act_tv_usermoney).length() > 0);
		return wallet;
	}

	@Test
	public void walletShowsTheBalanceAndHandsItToWithdrawal() throws Exception {
		Store.User user = verifiedUser("1000.00");
		// One card keeps the withdrawal tap from being sent to the add-card screen.
		card(user, 1, "中国银行借记卡", "6222000011112222");
		UseableBalanceAct wallet = wallet();
		assertEquals("1000.00", text(wallet, R.id.act_tv_usermoney));
		// The withdrawal screen shows the same balance and the verified name the wallet had.
		WithdrawalAct withdrawal = (WithdrawalAct) tap(wallet, R.id.account_tv_withdraw);
		assertEquals("1000.00", text(withdrawal, R.id.act_withdraw_usemoney));
		assertEquals("张三", text(withdrawal, R.id.act_withdraw_name));
	}

	@Test
	public void linksOpenTheRecordScreens() throws Exception {
		verifiedUser("0.00");
		UseableBalanceAct wallet = wallet();
		int[] links = { R.id.account_tv_recharge_recd, R.id.account_tv_withdraw_recd, R.id.account_ll_weater,
				R.id.account_ll_record };
		Class<?>[] screens = { RechargeRecordAct.class, WithdrawalRecordAct.class, ExchangeRecard.class,
				DuemoneyTabAct.class };
		for (int i = 0; i < links.length; i++) {
			wallet.findViewById(links[i]).performClick();
			// getNextStartedActivity consumes the intent it returns, so each check sees only the
			// screen its own link started.
			assertEquals(screens[i].getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void rechargeNeedsARealNameAndWithdrawalACardToo() throws Exception {
		// A logged-in user without real-name verification must be sent to verification by both
		// buttons.
		Store.User user = logIn("13800000002", "abc12345");
		UseableBalanceAct wallet = wallet();
		for (int id : new int[] { R.id.account_tv_recharge, R.id.account_tv_withdraw }) {
			wallet.findViewById(id).performClick();
			assertHint("请先实名认证！", NameAuthen.class, wallet);
		}
		// The user is marked verified in the store and the wallet reopened so it reloads that
		// state. The user still has no card.
		user.nameStatus = 1;
		wallet = wallet();
		wallet.findViewById(R.id.account_tv_withdraw).performClick();
		// Withdrawal now asks for a card first, while recharge needs none and goes straight to the
		// recharge screen.
		assertHint("请先添加银行卡！", AddBankCardAct.class, wallet);
		wallet.findViewById(R.id.account_tv_recharge).performClick();
		assertEquals(RechargeAct.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anExpiredTokenIsRenewedForTheBalance() throws Exception {
		verifiedUser("1000.00");
		// Expiring the only session makes the balance request meet an expired token. The balance
		// must still arrive, and no dialog may show afterwards.
		server.store.sessions.values().iterator().next().expiresAt = Store.now() - 1;
		assertEquals("1000.00", text(wallet(), R.id.act_tv_usermoney));
		settle();
		assertNoDialogShows();
	}

	@Test
	public void withdrawWaitsForTheCardCount() throws Exception {
		verifiedUser("1000.00");
		// With the basic-account route throwing, the card count never arrives, and a withdrawal
		// tap must start nothing.
		server.route("account/basic.html", request -> {
			throw new Exception("basic unavailable");
		});
		UseableBalanceAct wallet = (UseableBalanceAct) open(new Intent(RuntimeEnvironment.getApplication(), UseableBalanceAct.class));
		settle();
		wallet.findViewById(R.id.account_tv_withdraw).performClick();
		assertNull(shadowOf(wallet).getNextStartedActivity());
	}

	/** The hint dialog shown, whose ensure button leads to the given screen. */
	private static void assertHint(String hint, Class<?> screen, UseableBalanceAct wallet) {
		// Reads the newest dialog, so it must be called right after the click that raised it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(hint, text(dialog, R.id.dialog_tv_hint));
		dialog.findViewById(R.id.dialog_btn_ensure).performClick();
		assertEquals(screen.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
	}
}
