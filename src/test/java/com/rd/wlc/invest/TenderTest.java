package com.rd.wlc.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wlc.AppTestCase;
import com.rd.wlc.R;
import com.rd.wlc.act.MainAct;
import com.rd.wlc.act.invset.InvestContentAct;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import wlcserver.Store;

public class TenderTest extends AppTestCase {

	@Test
	public void tenderFromTheListThroughThePurchasePage() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		user.nameStatus = 1;
		user.realname = "张三";
		user.useMoney = new BigDecimal("10000");
		Store.Profit coupon = new Store.Profit();
		coupon.id = server.store.nextId();
		coupon.uid = user.uid;
		coupon.profitType = 2;
		coupon.rate = 0.01;
		coupon.periodEnd = Store.now() + 86400 * 30;
		coupon.functionType = "register";
		server.store.profits.add(coupon);

		MainAct main = (MainAct) startApp();
		main.getTabHost().setCurrentTabByTag("TWO");
		Activity list = main.getLocalActivityManager().getActivity("TWO");
		final PullToRefreshListView products = (PullToRefreshListView) list.findViewById(R.id.invest_list1);
		waitFor(() -> InvestListTest.rows(products).getCount() > 0);
		ListView rows = products.getRefreshableView();
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		InvestContentAct detail = InvestContentTest.withRealInfo((InvestContentAct) open(shadowOf(list).getNextStartedActivity()));
		assertEquals("稳盈宝12期", InvestContentTest.text(detail, R.id.listitem_investcontent_tv_title));

		detail.findViewById(R.id.investcontent_btn_invest).performClick();
		final Activity toinvest = open(shadowOf(detail).getNextStartedActivity());
		waitFor(() -> InvestContentTest.text(toinvest, R.id.toinvest_tv_usemoney).equals("10000.00元")
				&& InvestContentTest.text(toinvest, R.id.toinvest_tv_othermoney).equals("150000.00元"));

		toinvest.findViewById(R.id.toinvest_ll_quan).performClick();
		Intent pick = shadowOf(toinvest).getNextStartedActivity();
		final Activity quan = open(pick);
		final ListView coupons = (ListView) quan.findViewById(R.id.list);
		waitFor(() -> coupons.getAdapter().getCount() == 1);
		coupons.performItemClick(coupons.getChildAt(0), 0, 0);
		quan.findViewById(R.id.actionbar_right).performClick();
		shadowOf(toinvest).receiveResult(pick, shadowOf(quan).getResultCode(), shadowOf(quan).getResultIntent());
		assertEquals("已使用", InvestContentTest.text(toinvest, R.id.toinvest_tv_status));

		((EditText) toinvest.findViewById(R.id.toinvest_ed_buymoney)).setText("1000");
		toinvest.findViewById(R.id.toinvestr_btn_invest).performClick();
		waitFor(() -> shadowOf(toinvest).peekNextStartedActivity() != null);
		Activity page = open(shadowOf(toinvest).getNextStartedActivity());
		assertEquals("购买", InvestContentTest.text(page, R.id.actionbar_tv_name));
		browse((WebView) page.findViewById(R.id.include_web_view));

		Activity result = open(shadowOf(page).getNextStartedActivity());
		assertEquals("1000", InvestContentTest.text(result, R.id.exchange_finish_tv_money));
		assertEquals("到期收益26.25元", InvestContentTest.text(result, R.id.exchange_earn_time));
		assertEquals(1, server.store.tenders.size());
		assertEquals("9000.00", Store.money(user.useMoney));
		assertEquals("149000.00", server.store.product(2).get("other").getAsString());
		assertEquals(1, coupon.status);
	}

	/**
	 * Drives the page the web view loaded as a browser would: fetches it, submits its form and
	 * hands the result page's webReturn call to the interface the screen registered.
	 */
	private static void browse(WebView web) throws Exception {
		String address = shadowOf(web).getLastLoadedUrl();
		String form = fetch(address);
		Matcher action = Pattern.compile("<form[^>]* action=\"([^\"]*)\"").matcher(form);
		assertTrue(action.find());
		StringBuilder query = new StringBuilder();
		Matcher input = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(form);
		while (input.find()) {
			query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(input.group(1), "UTF-8")).append("=")
					.append(URLEncoder.encode(input.group(2), "UTF-8"));
		}
		String done = fetch(new URL(new URL(address), action.group(1)) + "?" + query);
		Matcher call = Pattern.compile("webReturn\\.webReturn\\('([^']*)','([^']*)'\\)").matcher(done);
		assertTrue(done, call.find());
		Object js = shadowOf(web).getJavascriptInterface("webReturn");
		Method webReturn = js.getClass().getMethod("webReturn", String.class, String.class);
		webReturn.setAccessible(true);
		webReturn.invoke(js, call.group(1), call.group(2));
		waitFor(() -> true);
	}

	private static String fetch(String address) throws Exception {
		try (InputStream in = new URL(address).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
