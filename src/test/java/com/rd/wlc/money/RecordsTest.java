/*
 * Drives the recharge, withdrawal and fund-flow record screens against records written straight
 * into the test server's store, then reads the rows the list adapters build. Each test seeds
 * orders or logs for a verified user, opens a screen, and waits until the row count matches before
 * it checks amounts, status labels and dates. Paging is tested with pulls. Pulling up appends the
 * next page after a first page of ten, and pulling down reloads from the first page.
 */
package com.rd.wlc.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rd.wlc.R;
import com.rd.wlc.act.account.ExchangeRecard;
import com.rd.wlc.act.account.RechargeRecordAct;
import com.rd.wlc.act.account.WithdrawalRecordAct;

import java.math.BigDecimal;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wlcserver.Store;

public class RecordsTest extends MoneyTestCase {

	/**
	 * Opens the given activity class with a plain intent from the test application and returns the
	 * started screen.
	 */
	private static Activity screen(Class<?> screen) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/**
	 * Gives Unix seconds for noon on the given day in the default time zone. The month is 1-based,
	 * so 3 is passed and stored as Calendar's 2. set leaves the current milliseconds in place, and
	 * the division by 1000 drops them.
	 */
	private static long seconds(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day, 12, 0, 0);
		return calendar.getTimeInMillis() / 1000;
	}

	/**
	 * Adds a recharge order with a fresh store id and one fixed add time for all orders, so rows
	 * differ only by amount and status.
	 */
	private Store.Recharge recharge(Store.User user, String money, int status) {
		Store.Recharge order = new Store.Recharge();
		order.id = server.store.nextId();
		order.uid = user.uid;
		order.money = new BigDecimal(money);
		order.addtime = seconds(2026, 3, 5);
		order.status = status;
		server.store.recharges.add(order);
		return order;
	}

	@Test
	public void rechargeRecordsShowEachStatus() throws Exception {
		Store.User user = verifiedUser("0.00");
		// The second order added ends up as row 0 and the first as row 1, so status 0 and status 2
		// show in that order.
		recharge(user, "10", 2);
		recharge(user, "20", 0);
		final Activity records = screen(RechargeRecordAct.class);
		waitFor(() -> rows(records, R.id.listview).getCount() == 2);
		View row = row(records, R.id.listview, 0);
		// Amounts show with a plus sign and two decimals, so "20" becomes "+20.00".
		assertEquals("+20.00", text(row, R.id.list_tv_rechargeMoney));
		assertEquals("审核中", text(row, R.id.list_tv_rechargestatusZhi));
		assertEquals("2026-03-05 12:00", text(row, R.id.list_tv_rechargetime));
		assertEquals("充值失败", text(row(records, R.id.listview, 1), R.id.list_tv_rechargestatusZhi));
	}

	@Test
	public void pullingUpAppendsTheNextPageAndPullingDownStartsAgain() throws Exception {
		Store.User user = verifiedUser("0.00");
		// Twelve orders with amounts 1 to 12 are more than one page, so the first load shows only
		// ten.
		for (int i = 1; i <= 12; i++) {
			recharge(user, String.valueOf(i), 1);
		}
		final Activity records = screen(RechargeRecordAct.class);
		waitFor(() -> rows(records, R.id.listview).getCount() == 10);
		// Pulling up fetches the next page and appends the last two rows, with amount 1 landing at
		// index 11.
		pull(records, R.id.listview, true);
		waitFor(() -> rows(records, R.id.listview).getCount() == 12);
		assertEquals("+1.00", text(row(records, R.id.listview, 11), R.id.list_tv_rechargeMoney));
		// Pulling down starts again from the first page and replaces the rows, so the count falls
		// back to ten with amount 12 on top.
		pull(records, R.id.listview, false);
		waitFor(() -> rows(records, R.id.listview).getCount() == 10);
		assertEquals("+12.00", text(row(records, R.id.listview, 0), R.id.list_tv_rechargeMoney));
	}

	@Test
	public void withdrawalRecordsShowAmountDateAndStatus() throws Exception {
		Store.User user = verifiedUser("0.00");
		// Statuses 3, 1 and 0 are added in that order and show reversed, so row 0 is status 0 and
		// matches shown[0].
		int[] statuses = { 3, 1, 0 };
		for (int status : statuses) {
			Store.Cash cash = new Store.Cash();
			cash.uid = user.uid;
			cash.total = new BigDecimal("500");
			cash.addtime = seconds(2026, 4, 1);
			cash.status = status;
			server.store.cashes.add(cash);
		}
		final Activity records = screen(WithdrawalRecordAct.class);
		waitFor(() -> rows(records, R.id.listview).getCount() == 3);
		String[] shown = { "审核中", "提现成功", "用户取消" };
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], text(row(records, R.id.listview, i), R.id.list_tv_withdrawstatusZhi));
		}
		// Withdrawal amounts carry a currency suffix and two decimals, and the date has no time of
		// day, unlike recharge rows.
		assertEquals("500.00元", text(row(records, R.id.listview, 0), R.id.list_tv_withdrawdaozhangMoney));
		assertEquals("2026-04-01", text(row(records, R.id.listview, 0), R.id.list_tv_withdrawtime));
	}

	@Test
	public void pullsWithoutNetworkEndTheSpinnerAndKeepThePage() throws Exception {
		Store.User user = verifiedUser("0.00");
		final Activity recharges = screen(RechargeRecordAct.class);
		settle();
		// With no network the pull must report false, meaning the refresh ended rather than
		// staying open on an empty list.
		assertFalse(pullOffline(recharges, R.id.listview, false));
		// These withdrawals set only a total. Twelve of them fill more than the first page of ten.
		for (int i = 0; i < 12; i++) {
			Store.Cash cash = new Store.Cash();
			cash.uid = user.uid;
			cash.total = new BigDecimal("100");
			server.store.cashes.add(cash);
		}
		final Activity cashes = screen(WithdrawalRecordAct.class);
		waitFor(() -> rows(cashes, R.id.listview).getCount() == 10);
		// An offline pull-up keeps the ten rows, and the online pull-up after it still appends the
		// last two, so the failed pull did not move the page on.
		assertFalse(pullOffline(cashes, R.id.listview, true));
		pull(cashes, R.id.listview, true);
		waitFor(() -> rows(cashes, R.id.listview).getCount() == 12);
	}

	@Test
	public void fundFlowHasAHeaderForEachMonth() throws Exception {
		Store.User user = verifiedUser("0.00");
		// Two times in one month and one in the month before give two month groups.
		long[] times = { seconds(2026, 2, 20), seconds(2026, 3, 2), seconds(2026, 3, 9) };
		for (long time : times) {
			server.store.log(user, "充值", new BigDecimal("12.5"));
			// log stamps the entry itself, so the newest entry's time is overwritten with the
			// chosen one.
			server.store.fundLogs.get(server.store.fundLogs.size() - 1).addtime = time;
		}
		final Activity flow = screen(ExchangeRecard.class);
		waitFor(() -> rows(flow, R.id.tenderlist).getCount() == 3);
		// Rows run newest first, and only the first row of a month shows the year-month header, so
		// the second row's header is hidden (null here).
		String[] headers = { "2026年03月", null, "2026年02月" };
		String[] dates = { "2026-03-09", "2026-03-02", "2026-02-20" };
		for (int i = 0; i < 3; i++) {
			View row = row(flow, R.id.tenderlist, i);
			assertEquals(headers[i] == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.ll).getVisibility());
			if (headers[i] != null) {
				assertEquals(headers[i], text(row, R.id.tv_year));
			}
			assertEquals(dates[i], text(row, R.id.exchange_tv_time));
			assertEquals("充值", text(row, R.id.exchange_tv_due_earn));
			assertEquals("12.50", text(row, R.id.exchange_tv_earnmoney));
		}
		// Pulling up past the last page toasts the no-data text and keeps the three rows.
		pull(flow, R.id.tenderlist, true);
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, rows(flow, R.id.tenderlist).getCount());
	}
}
