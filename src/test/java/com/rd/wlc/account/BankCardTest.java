/*
 * Tests of bank cards. Binding goes from the card grid to the add-card screen, then the bank list,
 * then the server's addbank web page, and the new card then appears in the grid. The test server's
 * page is also exercised directly to check how it validates numbers and refuses a second card. A
 * last test checks that an expired session still lets the card list load.
 */
package com.rd.wlc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.rd.wlc.R;
import com.rd.wlc.act.ListViewSwipeGesture;
import com.rd.wlc.act.account.AddBankCardAct;
import com.rd.wlc.act.account.BankCardAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import wlcserver.Store;

public class BankCardTest extends AccountTestCase {

	/**
	 * Polls until the grid's adapter exists and holds the given number of cells, then returns the
	 * grid.
	 */
	private static GridView cards(Activity bankCards, int count) throws Exception {
		GridView grid = (GridView) bankCards.findViewById(R.id.GridView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
		return grid;
	}

	@Test
	public void aCardChosenAndBoundOnTheBankPageIsListed() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		user.nameStatus = 1;
		Activity safe = tap(accountTab(), R.id.account_ll_account);
		settle();
		Activity bankCards = tap(safe, R.id.bank_num);
		// With no card bound, the grid is expected to hold one cell, and that cell carries the add
		// area.
		GridView grid = cards(bankCards, 1);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.bank_ll_have_no).performClick();
		Activity add = next(bankCards);
		assertTrue(add instanceof AddBankCardAct);

		add.findViewById(R.id.bank_ll_dialog_btn).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(add).getNextStartedActivityForResult();
		Activity banks = open(choose.intent);
		ListView list = (ListView) banks.findViewById(R.id.list);
		assertTrue(shadowOf(list).getOnTouchListener() instanceof ListViewSwipeGesture);
		// The bank list loads asynchronously and is expected to reach 18 rows. Row 5 is used as
		// the chosen bank.
		waitFor(() -> list.getAdapter().getCount() == 18);
		View row = list.getAdapter().getView(5, null, list);
		assertEquals("建设银行", text(row, R.id.listitem_addcard_tv_bank));
		assertTrue(((ImageView) row.findViewById(R.id.listitem_addcard_iv_bank)).getDrawable() instanceof BitmapDrawable);
		// Selects the row, confirms with the action-bar button, and hands the list screen's result
		// back to the add-card screen's request.
		list.performItemClick(row, 5, 5);
		banks.findViewById(R.id.actionbar_right).performClick();
		shadowOf(add).receiveResult(choose.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
		assertEquals("建设银行", text(add, R.id.bank_tv_add_bank));

		add.findViewById(R.id.bank_btn_step).performClick();
		// The next step opens a web screen and is expected to finish the add-card screen.
		Activity web = next(add);
		assertTrue(add.isFinishing());
		String url = loadedUrl(web);
		assertTrue(fetch(url).contains("<form method=\"get\" action=\"addbank.html\">"));
		// Submitting the form with a bank and a 16-digit number is expected to answer with the
		// success callback.
		assertTrue(fetch(url + "&bank_id=7&account=6222021234567890").contains("webReturn('1','success')"));
		// Simulates the page calling back into the app with success, which is expected to close
		// the web screen.
		webReturn(web, "1", "success");
		assertTrue(web.isFinishing());

		bankCards = tap(safe, R.id.bank_num);
		// After binding, the grid has two cells: the card, and a second cell with the add area.
		grid = cards(bankCards, 2);
		View card = grid.getAdapter().getView(0, null, grid);
		assertEquals("建设银行", text(card, R.id.act_tv_bank));
		// The number 6222021234567890 is shown masked: its first four and last four digits kept,
		// the middle replaced by four stars.
		assertEquals("6222****7890", text(card, R.id.act_tv_bank_card));
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.bank_ll_have_no).performClick();
		// Tapping add again once a card is bound only shows a toast.
		assertEquals("您已经绑定已一张卡！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBankPageRefusesABadNumberAndASecondCard() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		String page = server.baseUrl() + "webview/addbank.html?oauth_token="
				+ server.store.newSession(user).token + "&uid=" + user.uid;
		// The page refuses a 15-digit number and refuses bank_id 6, each with its own message. It
		// accepts a 19-digit number, then refuses a second card. Only one card is stored in the
		// end.
		assertTrue(fetch(page + "&bank_id=7&account=622202123456789").contains("webReturn('0','银行卡号不正确')"));
		assertTrue(fetch(page + "&bank_id=6&account=6222021234567890").contains("webReturn('0','请选择开户银行')"));
		assertTrue(fetch(page + "&bank_id=7&account=6222021234567890123").contains("webReturn('1','success')"));
		assertTrue(fetch(page + "&bank_id=2&account=6222021234567890").contains("webReturn('0','您已绑定一张银行卡')"));
		assertEquals(1, server.store.cards.size());
	}

	@Test
	public void anExpiredTokenIsRenewedForTheCards() throws Exception {
		logIn("13800000001", "abc12345");
		// The only session is made to expire just before now, yet the card list is still expected
		// to load its single cell, which means the app renews the token.
		server.store.sessions.values().iterator().next().expiresAt = Store.now() - 1;
		cards(open(new Intent(RuntimeEnvironment.getApplication(), BankCardAct.class)), 1);
	}
}
