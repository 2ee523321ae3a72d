/*
 * Tests recharging from the wallet: the recharge screen, its amount checks, the payment web page,
 * and what happens when the order comes back paid or unpaid. rechargeScreen and paymentPage bring
 * every test to the same point. That point is a RechargeAct showing the verified user's name and
 * phone, then a web screen loaded from the server's recharge page. Adding the order to paidOrders
 * before submitting is what makes a recharge succeed.
 */
package com.rd.wlc.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.rd.wlc.R;
import com.rd.wlc.act.MainAct;
import com.rd.wlc.act.account.RechargeAct;
import com.rd.wlc.act.account.RechargeRecordAct;
import com.rd.wlc.act.account.UseableBalanceAct;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wlcserver.Store;

public class RechargeTest extends MoneyTestCase {

	/** From the wallet to the recharge screen, with its real-name data shown. */
	private RechargeAct rechargeScreen() throws Exception {
		UseableBalanceAct wallet = (UseableBalanceAct) open(new Intent(RuntimeEnvironment.getApplication(), UseableBalanceAct.class));
		settle();
		RechargeAct recharge = (RechargeAct) tap(wallet, R.id.account_tv_recharge);
		settle();
		assertEquals("张三", text(recharge, R.id.real_name));
		assertEquals("13800000001", text(recharge, R.id.real_phone));
		return recharge;
	}

	/** Enters the amount, submits it and opens the payment page the screen starts. */
	private Activity paymentPage(RechargeAct recharge, String money) throws Exception {
		((EditText) recharge.findViewById(R.id.rechage_et_money)).setText(money);
		Activity web = tap(recharge, R.id.rechage_btn_step);
		assertEquals("充值", text(web, R.id.actionbar_tv_name));
		// The payment page must be the server's recharge address with query parameters.
		assertTrue(loadedUrl(web).startsWith(server.baseUrl() + "invest/torecharge.html?"));
		return web;
	}

	@Test
	public void unpaidOrderFailsAndTheBalanceStays() throws Exception {
		Store.User user = verifiedUser("100.00");
		Activity web = paymentPage(rechargeScreen(), "250.5");
		String page = page(web);
		// Without a paidOrders entry, the order fails. The test expects a toast and a closing web
		// screen, with the balance and fund logs unchanged.
		webReturn(web, submit(loadedUrl(web), page));
		assertEquals("失败", ShadowToast.getTextOfLatestToast());
		assertTrue(web.isFinishing());
		assertEquals(new BigDecimal("100.00"), user.useMoney);
		// The store records the failed order with status 2.
		assertEquals(2, server.store.recharges.get(0).status);
		assertTrue(server.store.fundLogs.isEmpty());
	}

	@Test
	public void paidOrderIsCreditedAndTheAppReturnsToTheAccountTab() throws Exception {
		Store.User user = verifiedUser("100.00");
		Activity web = paymentPage(rechargeScreen(), "250.5");
		String page = page(web);
		Store.Recharge order = server.store.recharges.get(0);
		// Marking the order paid before submitting makes the return credit the balance.
		server.store.paidOrders.add(order.id);
		webReturn(web, submit(loadedUrl(web), page));
		Intent next = shadowOf(web).getNextStartedActivity();
		assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
		// The app goes back to MainAct with the invest extra set to 1.
		assertEquals(1, next.getIntExtra("invest", 0));
		// 100.00 plus 250.5 gives 350.50.
		assertEquals(new BigDecimal("350.50"), user.useMoney);
		assertEquals("充值", server.store.fundLogs.get(0).type);
		Activity records = open(new Intent(web, RechargeRecordAct.class));
		waitFor(() -> rows(records, R.id.listview).getCount() == 1);
		// The record list shows the amount with a plus sign and two decimals.
		assertEquals("+250.50", text(row(records, R.id.listview, 0), R.id.list_tv_rechargeMoney));
		assertEquals("充值成功", text(row(records, R.id.listview, 0), R.id.list_tv_rechargestatusZhi));
	}

	@Test
	public void aLinkToAnotherSiteOpensOutsideThePaymentPage() throws Exception {
		verifiedUser("100.00");
		Activity web = paymentPage(rechargeScreen(), "250.5");
		String own = loadedUrl(web);
		WebView view = (WebView) web.findViewById(R.id.include_web_view);
		// The test calls the WebViewClient directly, as the WebView would for a tapped link.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.example.com/");
		// An outside link leaves the loaded URL unchanged and goes out through a view intent
		// instead.
		assertEquals(own, loadedUrl(web));
		Intent outside = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("https://www.example.com/", outside.getDataString());
		// a link to the app's own server still opens in the page
		String back = server.baseUrl() + "invest/rechargereturn.html?order=1";
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, back);
		assertEquals(back, loadedUrl(web));
	}

	@Test
	public void amountChecksStopBeforeThePaymentPage() throws Exception {
		verifiedUser("100.00");
		RechargeAct recharge = rechargeScreen();
		// Empty, zero and zero with decimals all ask for an amount. More than two decimals, a
		// trailing dot or a lone dot are format errors.
		String[][] cases = { { "", "请输入金额" }, { "0", "请输入金额" }, { "0.00", "请输入金额" },
				{ "10.005", "金额格式不正确，最多两位小数" }, { "10.", "金额格式不正确，最多两位小数" },
				{ ".", "金额格式不正确，最多两位小数" } };
		for (String[] c : cases) {
			((EditText) recharge.findViewById(R.id.rechage_et_money)).setText(c[0]);
			recharge.findViewById(R.id.rechage_btn_step).performClick();
			// The input is used as the assertion message, so a failing case names the amount that
			// failed.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
			// No activity may start, so a bad amount never reaches the payment page.
			assertNull(c[0], shadowOf(recharge).getNextStartedActivity());
		}
	}
}
