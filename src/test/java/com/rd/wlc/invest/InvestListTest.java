/*
 * Drives the investment list screen, the child activity behind the main screen's "TWO" tab,
 * through paging, reloading, opening a product and switching between its two lists. Each test
 * starts the app, switches to that tab and then waits on row counts. The tests expect ten rows
 * after a load and twelve after a pull up. A reload therefore shows up as the count falling from
 * twelve back to ten.
 */
package com.rd.wlc.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wlc.AppTestCase;
import com.rd.wlc.R;
import com.rd.wlc.act.MainAct;
import com.rd.wlc.act.invset.InvestContentAct;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.ProductVo;

import org.junit.Test;

public class InvestListTest extends AppTestCase {

	@Test
	public void listPagesReloadsAndOpensAProduct() throws Exception {
		// startApp returns the launched activity, and the cast is needed because the tab host and
		// its local activity manager are read from it below.
		MainAct main = (MainAct) startApp();
		main.getTabHost().setCurrentTabByTag("TWO");
		// The tab's content is a child activity, so every view lookup below goes through it rather
		// than through MainAct.
		final Activity list = main.getLocalActivityManager().getActivity("TWO");
		final PullToRefreshListView first = (PullToRefreshListView) list.findViewById(R.id.invest_list1);
		waitFor(() -> rows(list, R.id.invest_list1).getCount() == 10);
		assertEquals("稳盈宝12期", ((ProductVo) rows(list, R.id.invest_list1).getItem(0)).getTitle());

		settle();
		Pull.up(first);
		waitFor(() -> rows(list, R.id.invest_list1).getCount() == 12);
		Pull.down(first);
		// A pull down must bring the list back to its first ten rows and also end the refresh
		// spinner, so both conditions are awaited together.
		waitFor(() -> rows(list, R.id.invest_list1).getCount() == 10 && !first.isRefreshing());

		ListView lv = first.getRefreshableView();
		// The click passes position 2 with the child at index 1. The assertions below tie that to
		// the product that rows reports at index 1.
		lv.performItemClick(lv.getChildAt(1), 2, 2);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(InvestContentAct.class.getName(), detail.getComponent().getClassName());
		assertEquals(((ProductVo) rows(list, R.id.invest_list1).getItem(1)).getId(), detail.getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, 0));

		PullToRefreshListView second = (PullToRefreshListView) list.findViewById(R.id.invest_list2);
		// The second list stays hidden until its header is tapped, and the first list hides once
		// it is.
		assertFalse(second.isShown());
		list.findViewById(R.id.ll_invest_record).performClick();
		waitFor(() -> rows(list, R.id.invest_list2).getCount() == 10);
		assertTrue(second.getRefreshableView().isShown());
		assertFalse(first.isShown());
		// The second list begins with the product whose id is 12, so it is not ordered like the
		// first list.
		assertEquals(12, ((ProductVo) rows(list, R.id.invest_list2).getItem(0)).getId());
		assertEquals("3个月", text(row(list, R.id.invest_list2, 0), R.id.listitem_invest_tv_time));
		settle();
		Pull.up(second);
		waitFor(() -> rows(list, R.id.invest_list2).getCount() == 12);
	}

	@Test
	public void reloadsStartAgainFromPageOneAndCloseTheirDialog() throws Exception {
		MainAct main = (MainAct) startApp();
		main.getTabHost().setCurrentTabByTag("TWO");
		final Activity list = main.getLocalActivityManager().getActivity("TWO");
		waitFor(() -> rows(list, R.id.invest_list1).getCount() == 10);
		settle();
		assertNoDialogShows();

		// back on the list (from another tab or a product) at page 2
		pull(list, R.id.invest_list1, true);
		waitFor(() -> rows(list, R.id.invest_list1).getCount() == 12);
		main.getTabHost().setCurrentTabByTag("ONE");
		main.getTabHost().setCurrentTabByTag("TWO");
		// The test waits for any change away from twelve and then checks for exactly ten, so a
		// list that stays at twelve times out instead of passing.
		waitFor(() -> rows(list, R.id.invest_list1).getCount() != 12);
		assertEquals(10, rows(list, R.id.invest_list1).getCount());

		// each list's header tapped again once that list is at page 2
		pull(list, R.id.invest_list1, true);
		waitFor(() -> rows(list, R.id.invest_list1).getCount() == 12);
		// Tapping the record header loads the second list fresh, at ten rows.
		click(list, R.id.ll_invest_record);
		waitFor(() -> rows(list, R.id.invest_list2).getCount() == 10);
		pull(list, R.id.invest_list2, true);
		waitFor(() -> rows(list, R.id.invest_list2).getCount() == 12);
		// The first list's header is tapped while that list sits at page 2, and it must reload
		// from page one. The tap at the next step does the same for the second list.
		click(list, R.id.ll_borrow_record);
		waitFor(() -> rows(list, R.id.invest_list1).getCount() != 12);
		assertEquals(10, rows(list, R.id.invest_list1).getCount());
		click(list, R.id.ll_invest_record);
		waitFor(() -> rows(list, R.id.invest_list2).getCount() != 12);
		assertEquals(10, rows(list, R.id.invest_list2).getCount());
	}
}
