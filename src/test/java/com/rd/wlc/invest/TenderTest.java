/*
 * Follows one tender from the investment list through the detail and invest screens, a coupon pick
 * and the purchase web page, to the result screen, and then checks the store. The user has a
 * verified name, 10000 in the balance and one register coupon. The invest screen shows product 2
 * with 150000 left to invest.
 */
package com.rd.wlc.invest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wlc.AppTestCase;
import com.rd.wlc.R;
import com.rd.wlc.act.MainAct;
import com.rd.wlc.act.invset.InvestContentAct;

import java.math.BigDecimal;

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
		waitFor(() -> rows(list, R.id.invest_list1).getCount() > 0);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.invest_list1)).getRefreshableView();
		// The click passes position 1 with the child at index 1, which opens the detail screen of
		// the product whose title is checked below.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		InvestContentAct detail = InvestContentTest.withRealInfo((InvestContentAct) next(list));
		assertEquals("稳盈宝12期", text(detail, R.id.listitem_investcontent_tv_title));

		final Activity toinvest = tap(detail, R.id.investcontent_btn_invest);
		waitFor(() -> text(toinvest, R.id.toinvest_tv_usemoney).equals("10000.00元")
				&& text(toinvest, R.id.toinvest_tv_othermoney).equals("150000.00元"));

		// The coupon screen is only started by an intent, not run. open() runs it, and
		// receiveResult hands its result back to the invest screen as the platform would.
		toinvest.findViewById(R.id.toinvest_ll_quan).performClick();
		Intent pick = shadowOf(toinvest).getNextStartedActivity();
		final Activity quan = open(pick);
		final ListView coupons = (ListView) quan.findViewById(R.id.list);
		waitFor(() -> coupons.getAdapter().getCount() == 1);
		coupons.performItemClick(coupons.getChildAt(0), 0, 0);
		quan.findViewById(R.id.actionbar_right).performClick();
		shadowOf(toinvest).receiveResult(pick, shadowOf(quan).getResultCode(), shadowOf(quan).getResultIntent());
		assertEquals("已使用", text(toinvest, R.id.toinvest_tv_status));

		((EditText) toinvest.findViewById(R.id.toinvest_ed_buymoney)).setText("1000");
		toinvest.findViewById(R.id.toinvestr_btn_invest).performClick();
		waitFor(() -> shadowOf(toinvest).peekNextStartedActivity() != null);
		Activity web = next(toinvest);
		assertEquals("购买", text(web, R.id.actionbar_tv_name));
		// Posts the purchase page's form to the loaded URL and passes the reply to webReturn. The
		// result screen is the next activity the web screen starts.
		webReturn(web, submit(loadedUrl(web), page(web)));

		Activity result = next(web);
		assertEquals("1000", text(result, R.id.exchange_finish_tv_money));
		assertEquals("到期收益26.25元", text(result, R.id.exchange_earn_time));
		assertEquals(1, server.store.tenders.size());
		// 10000 less the 1000 tendered leaves 9000. The product's remaining amount drops by the
		// same 1000, from 150000 to 149000, and the coupon is marked used with status 1.
		assertEquals("9000.00", Store.money(user.useMoney));
		assertEquals("149000.00", server.store.product(2).get("other").getAsString());
		assertEquals(1, coupon.status);
	}
}
