/*
 * Tests the invest screen's checks one at a time against store products: amount limits on products
 * 1 and 2, a directed password on product 4, part counts on product 3, and the coupon list. Each
 * test opens ToinvestAct directly with the product, as the detail screen would pass it. It then
 * either waits for the expected toast or, when every check passes, reads the URL of the purchase
 * page the screen starts.
 */
package com.rd.wlc.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.rd.wlc.AppTestCase;
import com.rd.wlc.R;
import com.rd.wlc.act.account.QuanListAct;
import com.rd.wlc.act.invset.ToinvestAct;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.ProductVo;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wlcserver.Store;

public class ToinvestRulesTest extends AppTestCase {

	/**
	 * Set by investor() before each test. coupon() uses its uid.
	 */
	private Store.User user;

	@Before
	public void investor() {
		user = logIn("13800000001", "abc12345");
		user.nameStatus = 1;
		user.useMoney = new BigDecimal("10000");
	}

	/** The invest screen for a product as the detail screen opens it, once the balance is in. */
	private Activity toinvest(int productId) throws Exception {
		// The store holds products as JSON, and Gson turns one into the ProductVo the screen
		// expects. The id goes in a second extra under its own key.
		ProductVo product = new Gson().fromJson(server.store.product(productId), ProductVo.class);
		final Activity toinvest = open(new Intent(RuntimeEnvironment.getApplication(), ToinvestAct.class)
				.putExtra(BaseParam.ACT_INTENT_PARAM_PRODUCT, product).putExtra("prouctId", productId));
		// Waiting for the balance text means the balance has arrived before any check compares
		// against it.
		waitFor(() -> text(toinvest, R.id.toinvest_tv_usemoney).equals("10000.00元"));
		return toinvest;
	}

	/** Types the amount, taps invest and waits for the toast it answers with. */
	private static void invest(Activity toinvest, int box, String text, final String toast) throws Exception {
		((EditText) toinvest.findViewById(box)).setText(text);
		toinvest.findViewById(R.id.toinvestr_btn_invest).performClick();
		// The test waits on the latest toast rather than asserting at once, so a toast shown after
		// work posted by the click still counts.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String purchasePage(final Activity toinvest) throws Exception {
		toinvest.findViewById(R.id.toinvestr_btn_invest).performClick();
		waitFor(() -> shadowOf(toinvest).peekNextStartedActivity() != null);
		// The started activity's url extra carries the order parameters the tests check, such as
		// money, count and pwd.
		return shadowOf(toinvest).getNextStartedActivity().getStringExtra("url");
	}

	@Test
	public void amountChecksRunInOrder() throws Exception {
		Activity newbie = toinvest(1);
		// The order matters. 20000 is over the 10000 balance and gets the balance message before
		// any zero or limit check, while 0 and a lone dot both count as zero.
		invest(newbie, R.id.toinvest_ed_buymoney, "", "请输入正确的投资金额");
		invest(newbie, R.id.toinvest_ed_buymoney, "20000", "可用余额不足，请先充值");
		invest(newbie, R.id.toinvest_ed_buymoney, "0", "投资金额不能为0！");
		invest(newbie, R.id.toinvest_ed_buymoney, ".", "投资金额不能为0！");
		// 6000 passes the balance check but is over the product's limit, and 50 is under its
		// minimum.
		invest(newbie, R.id.toinvest_ed_buymoney, "6000", "投资金额超出最大可投资金额");
		invest(newbie, R.id.toinvest_ed_buymoney, "50", "投资金额不能低于起投金额");

		// Lowering product 2's remaining amount to 50 makes 60 fail on what is left, while 50
		// still goes through to the purchase page.
		server.store.product(2).addProperty("other", "50.00");
		Activity last = toinvest(2);
		invest(last, R.id.toinvest_ed_buymoney, "60", "投资金额超出剩余可投资金额");
		((EditText) last.findViewById(R.id.toinvest_ed_buymoney)).setText("50");
		assertTrue(purchasePage(last).endsWith("&money=50"));
	}

	@Test
	public void theLoadingDialogsCloseOnceBothCallsAreAnswered() throws Exception {
		// toinvest() has already waited for the balance, and settle() lets the remaining loading
		// finish before the dialog check.
		toinvest(2);
		settle();
		assertNoDialogShows();
	}

	@Test
	public void directedPasswordIsAskedForAndChecked() throws Exception {
		// Product 4 asks for a directed password, and an empty box is refused before the password
		// itself is checked.
		Activity directed = toinvest(4);
		((EditText) directed.findViewById(R.id.toinvest_ed_repaypwd)).setText("");
		invest(directed, R.id.toinvest_ed_buymoney, "1000", "请输入定向密码！");
		((EditText) directed.findViewById(R.id.toinvest_ed_repaypwd)).setText("123456");
		invest(directed, R.id.toinvest_ed_buymoney, "1000", "定向密码错误");
		((EditText) directed.findViewById(R.id.toinvest_ed_repaypwd)).setText("888888");
		// 888888 is the password that passes for product 4, and it is carried into the purchase
		// URL.
		assertTrue(purchasePage(directed).contains("pwd=888888"));
	}

	@Test
	public void partsStepAndAreCheckedAgainstTheBalance() throws Exception {
		Activity flow = toinvest(3);
		// Product 3 sells whole parts of 100 each. One plus gives 2 parts and 200.0, and two
		// minuses bring the count down to 0.
		EditText parts = (EditText) flow.findViewById(R.id.toinvest_et_part);
		flow.findViewById(R.id.toinvest_type2_iv_jia).performClick();
		assertEquals("2", parts.getText().toString());
		assertEquals("200.0", text(flow, R.id.toinvest_tv_money));
		flow.findViewById(R.id.toinvest_type2_iv_jian).performClick();
		flow.findViewById(R.id.toinvest_type2_iv_jian).performClick();
		assertEquals("0", parts.getText().toString());
		invest(flow, R.id.toinvest_et_part, "0", "请至少购买1份");
		// 101 parts cost 10100, which is over the 10000 balance.
		invest(flow, R.id.toinvest_et_part, "101", "可用余额不足，请先充值");
		parts.setText("3");
		// 3 parts at 100 each give count=3&money=300.0.
		assertTrue(purchasePage(flow).contains("count=3&money=300.0"));
	}

	@Test
	public void couponListReturnsTheChosenCoupon() throws Exception {
		int first = coupon(0.01, "register");
		coupon(0.02, "activity");
		final Activity quan = open(new Intent(RuntimeEnvironment.getApplication(), QuanListAct.class));
		final ListView list = (ListView) quan.findViewById(R.id.list);
		// The test waits for the child views as well as the adapter, since the click below needs
		// child 0 to exist.
		waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor(() -> true);
		quan.findViewById(R.id.actionbar_right).performClick();
		Intent result = shadowOf(quan).getResultIntent();
		assertEquals(1, shadowOf(quan).getResultCode());
		// The first coupon comes back with its id, its stored 0.01 rate as 1.0, and the name shown
		// for the register type. Result code 1 marks a pick.
		assertEquals(first, result.getIntExtra("quan_id", 0));
		assertEquals(1.0, result.getDoubleExtra("rate", 0), 0.001);
		assertEquals("注册赠送", result.getStringExtra("quanname"));
	}

	private int coupon(double rate, String functionType) {
		Store.Profit coupon = new Store.Profit();
		coupon.id = server.store.nextId();
		coupon.uid = user.uid;
		coupon.profitType = 2;
		coupon.rate = rate;
		// The coupon ends 86400 past Store.now().
		coupon.periodEnd = Store.now() + 86400;
		coupon.functionType = functionType;
		server.store.profits.add(coupon);
		return coupon.id;
	}
}
