/*
 * Tests the collection screens under DuemoneyTabAct: the pending tab (ReceiverRecard), which shows
 * first, and the due tab (DuemoneyRecard), reached through tv_due. Tenders are put straight into
 * the store before the screens open. Each test then waits on row counts, opens a tender's details
 * or contract, or switches tabs to see what each list reloads. On these lists, position 1 in
 * performItemClick is the first row.
 */
package com.rd.wlc.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wlc.R;
import com.rd.wlc.act.account.DuemoneyRecard;
import com.rd.wlc.act.account.DuemoneyTabAct;
import com.rd.wlc.act.account.InvestTotails;
import com.rd.wlc.act.account.PdfAct;
import com.rd.wlc.act.account.ReceiverRecard;
import com.rd.wlc.tools.AppTools;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wlcserver.Store;

public class CollectionsTest extends MoneyTestCase {

	private DuemoneyTabAct tabs() throws Exception {
		return (DuemoneyTabAct) open(new Intent(RuntimeEnvironment.getApplication(), DuemoneyTabAct.class));
	}

	@Test
	public void pendingTenderOpensItsDetailsAndContract() throws Exception {
		Store.User user = verifiedUser("5000.00");
		Store.Tender tender = server.store.tender(user, server.store.product(2), new BigDecimal("1000"), 0);
		// When the screen opens, the tab host's current child activity is the pending list.
		final Activity pending = tabs().getLocalActivityManager().getCurrentActivity();
		assertTrue(pending instanceof ReceiverRecard);
		waitFor(() -> rows(pending, R.id.tenderlist).getCount() == 1);
		assertEquals("稳盈宝12期", text(row(pending, R.id.tenderlist, 0), R.id.list_financing_title));
		assertEquals("1000.00", text(row(pending, R.id.tenderlist, 0), R.id.list_financing_invest_money));
		ListView list = ((PullToRefreshListView) pending.findViewById(R.id.tenderlist)).getRefreshableView();
		// A null view is enough here, because position 1 selects the first and only tender.
		list.performItemClick(null, 1, 1);
		final InvestTotails details = (InvestTotails) next(pending);
		assertEquals("稳盈宝12期", text(details, R.id.investment_tv_title));
		assertEquals("示例资产", text(details, R.id.investment_tv_earn));
		assertEquals("1000.00", text(details, R.id.investment_money));
		// The return date is 90 × 86400 after the tender's addtime, formatted with the app's own
		// date helper.
		assertEquals(AppTools.timestampToDate(tender.addtime + 90 * 86400L), text(details, R.id.investment_tv_return_money));
		settle();
		PdfAct contract = (PdfAct) tap(details, R.id.investment_btn_look);
		String shown = shadowOf((WebView) contract.findViewById(R.id.pdf)).getLastLoadDataWithBaseURL().data;
		// The contract page carries the tender's id as its agreement number and the amount with
		// two decimals.
		assertTrue(shown.contains("协议编号：" + tender.id));
		assertTrue(shown.contains("出借金额：1000.00元"));
	}

	@Test
	public void dueTabListsEveryTender() throws Exception {
		Store.User user = verifiedUser("5000.00");
		server.store.tender(user, server.store.product(1), new BigDecimal("300"), 0);
		// The product 1 tender gets status 3, and the tender made after it is on product 3.
		server.store.tenders.get(0).status = 3;
		server.store.tender(user, server.store.product(3), new BigDecimal("200"), 0);
		DuemoneyTabAct tabs = tabs();
		tabs.findViewById(R.id.tv_due).performClick();
		final Activity all = tabs.getLocalActivityManager().getCurrentActivity();
		assertTrue(all instanceof DuemoneyRecard);
		waitFor(() -> rows(all, R.id.tenderlist).getCount() == 2);
		// Newest first: the product 3 tender is row 0, and the 300 tender on product 1 is row 1.
		assertEquals("流转宝1号", text(row(all, R.id.tenderlist, 0), R.id.list_financing_title));
		assertEquals("300.00", text(row(all, R.id.tenderlist, 1), R.id.list_financing_invest_money));
		((PullToRefreshListView) all.findViewById(R.id.tenderlist)).getRefreshableView().performItemClick(null, 1, 1);
		// Opening the first row, the product 3 tender, is refused with this toast instead of
		// starting the detail screen.
		assertEquals("未复审的标不能查看！", ShadowToast.getTextOfLatestToast());
		tabs.findViewById(R.id.tv_received).performClick();
		final Activity pending = tabs.getLocalActivityManager().getCurrentActivity();
		// The pending tab lists only one of the two tenders.
		waitFor(() -> rows(pending, R.id.tenderlist).getCount() == 1);
	}

	/**
	 * Each tender is 100 on product 2, so tests can control how many pages a list has.
	 */
	private void tenders(Store.User user, int count) {
		for (int i = 0; i < count; i++) {
			server.store.tender(user, server.store.product(2), new BigDecimal("100"), 0);
		}
	}

	@Test
	public void tabsShowTheirFirstPageAgainOnReturn() throws Exception {
		// Twelve tenders fill a first page of ten and a second of two, so each tab can be paged up
		// to twelve.
		tenders(verifiedUser("5000.00"), 12);
		DuemoneyTabAct tabs = tabs();
		final Activity pending = tabs.getLocalActivityManager().getCurrentActivity();
		settle();
		pull(pending, R.id.tenderlist, true);
		waitFor(() -> rows(pending, R.id.tenderlist).getCount() == 12);
		tabs.findViewById(R.id.tv_due).performClick();
		final Activity all = tabs.getLocalActivityManager().getCurrentActivity();
		settle();
		pull(all, R.id.tenderlist, true);
		waitFor(() -> rows(all, R.id.tenderlist).getCount() == 12);
		tabs.findViewById(R.id.tv_received).performClick();
		settle();
		// Returning to a tab must show ten rows again as soon as settle() returns, without a
		// waitFor.
		assertEquals(10, rows(pending, R.id.tenderlist).getCount());
		tabs.findViewById(R.id.tv_due).performClick();
		settle();
		assertEquals(10, rows(all, R.id.tenderlist).getCount());
	}

	@Test
	public void failedPullsEndTheSpinnerAndAskForTheSamePageAgain() throws Exception {
		Store.User user = verifiedUser("5000.00");
		tenders(user, 10);
		DuemoneyTabAct tabs = tabs();
		final Activity pending = tabs.getLocalActivityManager().getCurrentActivity();
		tabs.findViewById(R.id.tv_due).performClick();
		final Activity all = tabs.getLocalActivityManager().getCurrentActivity();
		settle();
		// Ten tenders fill only the first page, so paging up finds nothing and shows a toast.
		pull(all, R.id.tenderlist, true);
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		// With two more tenders, a second pull up reaches twelve, so the failed pull left the page
		// number where it was.
		tenders(user, 2);
		pull(all, R.id.tenderlist, true);
		waitFor(() -> rows(all, R.id.tenderlist).getCount() == 12);
		// Offline pulls, down on the due tab and up on the pending tab, must not leave the spinner
		// showing.
		assertFalse(pullOffline(all, R.id.tenderlist, false));
		tabs.findViewById(R.id.tv_received).performClick();
		settle();
		assertFalse(pullOffline(pending, R.id.tenderlist, true));
		// After the offline pull, paging up online still loads the second page.
		pull(pending, R.id.tenderlist, true);
		waitFor(() -> rows(pending, R.id.tenderlist).getCount() == 12);
	}

	@Test
	public void pendingTenderWithNoRepaymentsYetIsListed() throws Exception {
		tenders(verifiedUser("5000.00"), 1);
		// Clearing the repayment entries checks that a tender without any is still listed and
		// still opens.
		server.store.collections.clear();
		final Activity pending = tabs().getLocalActivityManager().getCurrentActivity();
		waitFor(() -> rows(pending, R.id.tenderlist).getCount() == 1);
		assertEquals("稳盈宝12期", text(row(pending, R.id.tenderlist, 0), R.id.list_financing_title));
		((PullToRefreshListView) pending.findViewById(R.id.tenderlist)).getRefreshableView().performItemClick(null, 1, 1);
		assertEquals("稳盈宝12期", text(next(pending), R.id.investment_tv_title));
	}
}
