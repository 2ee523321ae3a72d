/*
 * Tests the welfare screen and the red-packet and coupon lists it leads to, using profit records
 * written straight into the server store. profit() builds a record from a type (1 for packets and
 * 2 for coupons here), an amount or rate, and a status (0 unused, 1 used). It also sets an end
 * time in seconds and a function type that picks the shown name. Tests check rows, redeeming into
 * the balance and fund log, failure handling, and the rules page each list opens.
 */
package com.rd.wlc.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.rd.wlc.AppTestCase;
import com.rd.wlc.R;
import com.rd.wlc.act.account.ExchangeHongbaoAct;
import com.rd.wlc.act.account.WelfareAct;
import com.rd.wlc.act.account.WithdrawalAct;
import com.rd.wlc.act.invset.InvestHongbao;
import com.rd.wlc.act.invset.InvestQuan;
import com.rd.wlc.vo.BaseParam;

import java.io.IOException;
import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wlcserver.Store;

public class WelfareTest extends AppTestCase {

	/**
	 * One day in seconds, matching the store's second-based times.
	 */
	private static final long DAY = 86400;

	private Store.Profit profit(Store.User user, int type, String amount, double rate, int status, long periodEnd,
			String functionType) {
		Store.Profit p = new Store.Profit();
		p.id = server.store.nextId();
		p.uid = user.uid;
		p.profitType = type;
		p.amount = new BigDecimal(amount);
		p.rate = rate;
		p.status = status;
		p.periodEnd = periodEnd;
		p.functionType = functionType;
		server.store.profits.add(p);
		return p;
	}

	/**
	 * Lets tests open a screen by class. It wraps the inherited intent-based open.
	 */
	private static Activity open(Class<? extends Activity> screen) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/**
	 * Builds the row straight from the adapter, so it can be read without waiting for layout.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Opens the rules screen the list screen started and returns the page it shows. */
	private static String rulesPage(Activity list, int type) throws Exception {
		// The action bar's right text starts the rules screen. Its type extra must match the list:
		// 1 for packets, 2 for coupons.
		list.findViewById(R.id.actionbar_tv_right).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(ExchangeHongbaoAct.class.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getIntExtra("type", 0));
		final WebView web = (WebView) open(intent).findViewById(R.id.company_content);
		// The rules load over the network, so the test waits until the page has data.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void welfareOpensPacketsCouponsAndTheWalletWithItsBalance() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		// The balance is set before the screen opens, so the account request returns 250, shown as
		// 250.00.
		user.useMoney = new BigDecimal("250");
		final Activity welfare = open(WelfareAct.class);
		welfare.findViewById(R.id.ll_my_hongbao).performClick();
		assertEquals(InvestHongbao.class.getName(), shadowOf(welfare).getNextStartedActivity().getComponent().getClassName());
		welfare.findViewById(R.id.ll_my_quan).performClick();
		assertEquals(InvestQuan.class.getName(), shadowOf(welfare).getNextStartedActivity().getComponent().getClassName());
		// the balance comes with the account figures the screen loads
		waitFor(() -> {
			// Taps before the figures arrive start nothing, so the tap is repeated until an intent
			// with the balance appears.
			welfare.findViewById(R.id.ll_my_wangbi).performClick();
			Intent intent = shadowOf(welfare).getNextStartedActivity();
			return intent != null && WithdrawalAct.class.getName().equals(intent.getComponent().getClassName())
					&& "250.00".equals(intent.getStringExtra("withmoney"));
		});
	}

	@Test
	public void anExpiredTokenIsRenewedForTheBalance() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		user.useMoney = new BigDecimal("250");
		// With the only session expired, the balance must still come back once the token is
		// renewed.
		server.store.sessions.values().iterator().next().expiresAt = Store.now() - 1;
		Activity welfare = open(WelfareAct.class);
		settle();
		welfare.findViewById(R.id.ll_my_wangbi).performClick();
		assertEquals("250.00", shadowOf(welfare).getNextStartedActivity().getStringExtra("withmoney"));
	}

	@Test
	public void noBalanceIsHandedOnBeforeItCame() throws Exception {
		logIn("13800000001", "abc12345");
		// With no network the account figures never load, and tapping the wallet entry must start
		// nothing.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Activity welfare = open(WelfareAct.class);
		welfare.findViewById(R.id.ll_my_wangbi).performClick();
		assertNull(shadowOf(welfare).getNextStartedActivity());
	}

	@Test
	public void anUnusedRedPacketIsRedeemedIntoTheBalance() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		// An unused packet of 20 that ends in ten days, named for registration.
		profit(user, 1, "20", 0, 0, Store.now() + 10 * DAY, "register");
		Activity screen = open(InvestHongbao.class);
		final ListView list = (ListView) screen.findViewById(R.id.tenderlistno1);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("￥20.00", text(row, R.id.hongbao_money));
		assertEquals("注册赠送", text(row, R.id.hongbao_name));
		assertEquals("状态：未使用", text(row, R.id.hongbao_status));

		// Clicking an unused packet redeems it. The balance goes from 0 to 20.00, a fund log
		// records it, and the reloaded row reads as used.
		list.performItemClick(row, 0, 0);
		waitFor(() -> "兑换成功，20.00元已转入可用余额".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("20.00", Store.money(user.useMoney));
		Store.FundLog log = server.store.fundLogs.get(server.store.fundLogs.size() - 1);
		assertEquals("红包兑换", log.type);
		assertEquals("20.00", Store.money(log.money));
		waitFor(() -> list.getAdapter().getCount() == 1 && "状态：已使用".equals(text(row(list, 0), R.id.hongbao_status)));

		assertTrue(rulesPage(screen, 1).contains("红包在有效期内可兑换为账户可用余额"));
	}

	@Test
	public void aRedeemWhoseReloadFailsLeavesNoStaleRow() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		profit(user, 1, "20", 0, 0, Store.now() + 10 * DAY, "register");
		final ListView list = (ListView) open(InvestHongbao.class).findViewById(R.id.tenderlistno1);
		// getChildCount counts laid-out rows, unlike the adapter count, so it tracks what is on
		// screen.
		waitFor(() -> list.getChildCount() == 1);
		// Only the list route fails. The redeem itself succeeds, as the 20.00 balance shows, but
		// the reload after it errors.
		server.route(BaseParam.URL_HONGBAO, request -> {
			throw new IOException("down");
		});
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor(() -> list.getContext().getString(R.string.http_err).equals(ShadowToast.getTextOfLatestToast()));
		// Waits out the pending layout so the child count reflects the emptied list. The row shown
		// before redeeming must not remain.
		waitFor(() -> !list.isLayoutRequested());
		assertEquals(0, list.getChildCount());
		assertEquals("20.00", Store.money(user.useMoney));
	}

	@Test
	public void aUsedOrExpiredRedPacketIsNotRedeemed() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		// One used packet and one unused packet that ended a day ago, neither of which may be
		// redeemed.
		profit(user, 1, "20", 0, 1, Store.now() + 10 * DAY, "registerInvite");
		profit(user, 1, "30", 0, 0, Store.now() - DAY, "activity");
		final ListView list = (ListView) open(InvestHongbao.class).findViewById(R.id.tenderlistno1);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("状态：已使用", text(row(list, 0), R.id.hongbao_status));
		assertEquals("状态：已过期", text(row(list, 1), R.id.hongbao_status));

		// Clicking either row only toasts its state, leaving the balance at zero and the fund log
		// empty.
		list.performItemClick(null, 0, 0);
		waitFor(() -> "该红包已使用".equals(ShadowToast.getTextOfLatestToast()));
		list.performItemClick(null, 1, 1);
		waitFor(() -> "该红包已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, user.useMoney.signum());
		assertTrue(server.store.fundLogs.isEmpty());
	}

	@Test
	public void couponsAreSplitByStateWithExpiredOnesGreyed() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		// Coupons carry a rate and amount 0, so 0.02 shows as 2.0%. The two unused ones, one of
		// them expired, go to the unused list and the used one to the other list.
		profit(user, 2, "0", 0.02, 0, Store.now() + 10 * DAY, "register");
		profit(user, 2, "0", 0.01, 0, Store.now() - DAY, "activity");
		profit(user, 2, "0", 0.03, 1, Store.now() + 10 * DAY, "registerInvite");
		Activity screen = open(InvestQuan.class);
		final ListView unused = (ListView) screen.findViewById(R.id.tenderlistno);
		final ListView used = (ListView) screen.findViewById(R.id.tenderlistuse);
		waitFor(() -> unused.getAdapter().getCount() == 2 && used.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.weishiyong).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.yishiyong).getVisibility());
		// the server's order reversed: the expired coupon first, greyed and tagged
		View expired = row(unused, 0);
		assertEquals("1.0%", text(expired, R.id.quan_money));
		// Only the expired row shows the tag image.
		assertEquals(View.VISIBLE, expired.findViewById(R.id.listitem_investcontent_iv_tag).getVisibility());
		View valid = row(unused, 1);
		assertEquals("2.0%", text(valid, R.id.quan_money));
		assertEquals("注册赠送", text(valid, R.id.quan_name));
		assertEquals(View.GONE, valid.findViewById(R.id.listitem_investcontent_iv_tag).getVisibility());
		assertEquals("邀请好友注册", text(row(used, 0), R.id.quan_name));
		// Loading the coupons must raise no dialog.
		assertNoDialogShows();

		// The rules link shows here too, opening the coupon rules as type 2.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.actionbar_tv_right).getVisibility());
		assertTrue(rulesPage(screen, 2).contains("加息券"));
	}
}
