/*
 * Covers the withdrawal screen from entering an amount to the web confirmation page. It tests the
 * card label and choosing a card, the add-card prompt when no card exists, amount validation, and
 * the store's state after a submitted withdrawal. withdrawal(balance) opens the screen with the
 * balance passed as an extra and lets card loading settle before the test acts.
 */
package com.rd.wlc.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rd.wlc.R;
import com.rd.wlc.act.account.AddBankCardAct;
import com.rd.wlc.act.account.UseableBalanceAct;
import com.rd.wlc.act.account.WithdrawalAct;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wlcserver.Store;

public class WithdrawTest extends MoneyTestCase {

	/** The withdrawal screen as the wallet or the account tab opens it, with its cards loaded. */
	private WithdrawalAct withdrawal(String balance) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawalAct.class);
		// The amount checks compare against this extra, not the stored balance. In the validation
		// cases the server holds 100000, yet a balance extra of 1000 still rejects 60000.
		intent.putExtra("withmoney", balance);
		final WithdrawalAct withdrawal = (WithdrawalAct) open(intent);
		settle();
		return withdrawal;
	}

	@Test
	public void withdrawalGoesUnderReviewAndLowersTheBalance() throws Exception {
		Store.User user = verifiedUser("1000.00");
		card(user, 1, "中国银行借记卡", "6222000011112222");
		WithdrawalAct withdrawal = withdrawal("1000.00");
		// The label is the bank name without the card type, then three spaces, then the last four
		// digits.
		assertEquals("中国银行   尾号2222", text(withdrawal, R.id.tv_bankname));
		((EditText) withdrawal.findViewById(R.id.act_withdraw_money)).setText("500");
		// Next finishes the withdrawal screen and opens a web page titled for withdrawal, whose
		// HTML carries the card's last digits.
		Activity web = tap(withdrawal, R.id.act_withdraw_next);
		assertTrue(withdrawal.isFinishing());
		assertEquals("提现", text(web, R.id.actionbar_tv_name));
		String page = page(web);
		assertTrue(page.contains("尾号2222"));
		// The page's form is submitted to the URL it loaded, and the reply is handed to webReturn.
		// The success toast and the finishing page follow from that.
		webReturn(web, submit(loadedUrl(web), page));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertTrue(web.isFinishing());
		Store.Cash cash = server.store.cashes.get(0);
		// The record starts at status 0, and the amount leaves the balance at once: 1000.00 - 500
		// = 500.00.
		assertEquals(0, cash.status);
		assertEquals(new BigDecimal("500"), cash.total);
		assertEquals(new BigDecimal("500.00"), user.useMoney);
		assertEquals("提现", server.store.fundLogs.get(0).type);
		// A freshly opened wallet must load the lowered balance.
		final Activity wallet = open(new Intent(web, UseableBalanceAct.class));
		waitFor(() -> "500.00".equals(text(wallet, R.id.act_tv_usermoney)));
	}

	@Test
	public void chosenCardShowsInTheLabelAndTakesTheWithdrawal() throws Exception {
		Store.User user = verifiedUser("1000.00");
		card(user, 1, "中国银行借记卡", "6222000011112222");
		card(user, 2, "工商银行", "6212000033334444");
		WithdrawalAct withdrawal = withdrawal("1000.00");
		withdrawal.findViewById(R.id.ll_withdraw_bank).performClick();
		// Tapping the bank row shows a popup listing both cards.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView cards = (ListView) popup.getContentView();
		assertEquals(2, cards.getAdapter().getCount());
		// Choosing index 1, the second card, updates the label and closes the popup.
		cards.performItemClick(cards.getAdapter().getView(1, null, cards), 1, 0);
		assertEquals("工商银行   尾号4444", text(withdrawal, R.id.tv_bankname));
		assertTrue(!popup.isShowing());
		((EditText) withdrawal.findViewById(R.id.act_withdraw_money)).setText("500");
		Activity web = tap(withdrawal, R.id.act_withdraw_next);
		// The page uses the chosen card, written with one space rather than the label's three.
		assertTrue(page(web).contains("工商银行 尾号4444"));
	}

	@Test
	public void withoutACardTheScreenOffersToAddOne() throws Exception {
		verifiedUser("1000.00");
		WithdrawalAct withdrawal = withdrawal("1000.00");
		// With no card on file the screen shows a dialog at once. Confirming it starts the
		// add-card screen and finishes this one.
		Dialog add = ShadowDialog.getLatestDialog();
		assertTrue(add.isShowing());
		add.findViewById(R.id.dialog_btn_ensure).performClick();
		assertEquals(AddBankCardAct.class.getName(), shadowOf(withdrawal).getNextStartedActivity().getComponent().getClassName());
		assertTrue(withdrawal.isFinishing());
	}

	@Test
	public void amountChecksRunInTheCodesOrder() throws Exception {
		Store.User user = verifiedUser("100000.00");
		card(user, 1, "中国银行借记卡", "6222000011112222");
		// Each case is the balance extra, the entered amount and the expected toast. Empty and 0
		// count as no amount, and three decimals or a lone dot fail the format check. 60000 fails
		// the balance check at 1000 but the 50000 single limit at 100000, so the balance is
		// checked first. 49.99 passes those and fails the minimum of 50.
		String[][] cases = { { "1000", "", "请输入金额" }, { "1000", "0", "请输入金额" },
				{ "1000", "60.123", "金额格式不正确，最多两位小数" }, { "1000", ".", "金额格式不正确，最多两位小数" }, { "1000", "60000", "提现金额不能大于可用余额" },
				{ "100000", "60000", "单笔提现金额不能超过50000元" }, { "1000", "49.99", "提现金额不能低于50！" } };
		for (String[] c : cases) {
			WithdrawalAct withdrawal = withdrawal(c[0]);
			((EditText) withdrawal.findViewById(R.id.act_withdraw_money)).setText(c[1]);
			withdrawal.findViewById(R.id.act_withdraw_next).performClick();
			// The entered amount serves as the assertion message, naming the failing case. No
			// screen may start for any case.
			assertEquals(c[1], c[2], ShadowToast.getTextOfLatestToast());
			assertNull(c[1], shadowOf(withdrawal).getNextStartedActivity());
		}
	}
}
