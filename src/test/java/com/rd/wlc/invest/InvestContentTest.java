/*
 * Tests the product detail screen, opened by intent with a product id and an isnew flag. open
 * waits for the title to arrive. withRealInfo also waits, by reflection on the private realInfoVo
 * field, for the user's real-name state, which the invest button depends on. The tests read the
 * displayed figures and tap the records and info tabs. They walk the invest button through the
 * full, logged-out, unverified, newbie and non-newbie cases. They compare calculator earnings with
 * the result screen and the store's tender interest, replace server answers with server.route, and
 * read the private handler and runnable fields to check that the progress loop stops.
 */
package com.rd.wlc.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.rd.wlc.AppTestCase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rd.wlc.R;
import com.rd.wlc.act.account.NameAuthen;
import com.rd.wlc.act.invset.InvestContentAct;
import com.rd.wlc.act.invset.InvestResult;
import com.rd.wlc.act.invset.ToinvestAct;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.ProductVo;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wlcserver.Store;

public class InvestContentTest extends AppTestCase {

	/** The detail screen of a product, once the product has come back from the server. */
	static InvestContentAct open(int productId, int isnew) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestContentAct.class)
				.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, productId).putExtra("isnew", isnew);
		final InvestContentAct detail = (InvestContentAct) open(intent);
		waitFor(() -> text(detail, R.id.listitem_investcontent_tv_title).length() > 0);
		return detail;
	}

	@Test
	public void detailShowsTheProductItsTendersAndOverview() throws Exception {
		Store.User other = server.store.newUser("13900000001", "abc12345");
		other.useMoney = new BigDecimal("5000");
		// Another user's tender of 1,000 gives the product one tender row for the records tab.
		server.store.tender(other, server.store.product(2), new BigDecimal("1000"), 0);

		final InvestContentAct detail = open(2, 0);
		assertEquals("稳盈宝12期", text(detail, R.id.listitem_investcontent_tv_title));
		final ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.ll_img_array);
		// Two picture views are needed, and the second must hold a bitmap 720 pixels wide, which
		// shows the image was fetched and not only laid out.
		waitFor(() -> pictures.getChildCount() == 2 && pictures.isShown()
				&& ((BitmapDrawable) ((ImageView) pictures.getChildAt(1)).getDrawable()).getBitmap().getWidth() == 720);
		assertEquals("10.5%", text(detail, R.id.investcontent_tv_earn));
		assertEquals("25%", text(detail, R.id.investcontent_tv_schedule));
		assertEquals("200,000.00元", text(detail, R.id.investcontent_tv_borrowmoney));
		assertEquals("3个月", text(detail, R.id.investcontent_tv_borrowtime));
		assertEquals("100.00元", text(detail, R.id.investcontent_tv_small_investmoney));
		assertEquals("149,000.00元", text(detail, R.id.investcontent_tv_surplusmoney));
		assertEquals("等额本息", text(detail, R.id.investcontent_tv_repayway));
		assertEquals("可使用加息券", text(detail, R.id.investcontent_quan));
		assertEquals("示例担保公司", text(detail, R.id.investcontent_bao));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.listitem_investcontent_iv_type).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.listitem_investcontent_iv_tian).getVisibility());
		assertEquals("立即投资", text(detail, R.id.investcontent_btn_invest));

		detail.findViewById(R.id.ll_invest_record).performClick();
		final ListView tenders = (ListView) detail.findViewById(R.id.listview1);
		waitFor(() -> tenders.getAdapter().getCount() == 1);
		// The row is built straight from the adapter, so it can be read without laying out the
		// list.
		View row = tenders.getAdapter().getView(0, null, tenders);
		// The tendering user's phone is masked to its first three and last four digits.
		assertEquals("139****0001", text(row, R.id.invest_rescode_name));
		assertEquals("1000.00", text(row, R.id.invest_rescode_money));

		detail.findViewById(R.id.ll_info_record).performClick();
		waitFor(() -> shown(detail, R.id.wb_webview1));
		// The info tab shows wb_webview1 while wb_webview stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.wb_webview).getVisibility());
	}

	@Test
	public void investButtonFollowsStatusLogInRealNameAndNewbie() throws Exception {
		// Product 5 is full, so the button text and the click's toast both say so without any
		// log-in.
		InvestContentAct full = open(5, 0);
		assertEquals("已满标", text(full, R.id.investcontent_btn_invest));
		full.findViewById(R.id.investcontent_btn_invest).performClick();
		assertEquals("已满标", ShadowToast.getTextOfLatestToast());

		InvestContentAct loggedOut = open(2, 0);
		loggedOut.findViewById(R.id.investcontent_btn_invest).performClick();
		// Logged out, the click shows a dialog instead of starting a screen.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		Store.User user = logIn("13800000001", "abc12345");
		InvestContentAct unverified = openWithRealInfo(2, 0);
		unverified.findViewById(R.id.investcontent_btn_invest).performClick();
		// An unverified user gets a toast and NameAuthen is started.
		assertEquals("请先进行实名认证！", ShadowToast.getTextOfLatestToast());
		assertEquals(NameAuthen.class.getName(), shadowOf(unverified).getNextStartedActivity().getComponent().getClassName());

		// The store's flag is changed before the screen opens, so the realinfo reply carries the
		// verified state.
		user.nameStatus = 1;
		final InvestContentAct newbie = openWithRealInfo(1, 1);
		newbie.findViewById(R.id.investcontent_btn_invest).performClick();
		waitFor(() -> shadowOf(newbie).peekNextStartedActivity() != null);
		Intent invest = shadowOf(newbie).getNextStartedActivity();
		assertEquals(ToinvestAct.class.getName(), invest.getComponent().getClassName());
		// Both the int extra "prouctId" and the serialized ProductVo carry id 1.
		assertEquals(1, invest.getIntExtra("prouctId", 0));
		assertEquals(1, ((ProductVo) invest.getSerializableExtra(BaseParam.ACT_INTENT_PARAM_PRODUCT)).getId());

		user.useMoney = new BigDecimal("1000");
		// After this tender the user is no longer new; the refusal of the newbie product arrives
		// asynchronously and starts no screen.
		server.store.tender(user, server.store.product(2), new BigDecimal("100"), 0);
		final InvestContentAct notNewbie = openWithRealInfo(1, 1);
		notNewbie.findViewById(R.id.investcontent_btn_invest).performClick();
		waitFor(() -> "你已不是新手，无法投新手标！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(notNewbie).getNextStartedActivity());
	}

	/** The detail screen once the user's real-name state has also come back. */
	private static InvestContentAct openWithRealInfo(int productId, int isnew) throws Exception {
		return withRealInfo(open(productId, isnew));
	}

	/**
	 * getDeclaredField throws NoSuchFieldException if InvestContentAct has no realInfoVo field, so
	 * this helper is tied to that private name.
	 */
	static InvestContentAct withRealInfo(final InvestContentAct detail) throws Exception {
		final Field realInfo = InvestContentAct.class.getDeclaredField("realInfoVo");
		realInfo.setAccessible(true);
		waitFor(() -> realInfo.get(detail) != null && text(detail, R.id.listitem_investcontent_tv_title).length() > 0);
		return detail;
	}

	@Test
	public void calculatorCountsDaysSimplyAndMonthsByRepaymentType() throws Exception {
		// a day term counts a 360-day year on the calculator, the result screen and the server's tender
		assertEquals("9.00元", calculate(1, "1800"));
		// The result screen gets the money as a string and the product parsed by Gson from the
		// store's JSON, the same data the detail screen shows.
		Intent result = new Intent(RuntimeEnvironment.getApplication(), InvestResult.class).putExtra("money", "1800")
				.putExtra("product", new Gson().fromJson(server.store.product(1), ProductVo.class));
		assertEquals("到期收益9.00元", text(open(result), R.id.exchange_earn_time));
		Store.User user = server.store.newUser("13800000001", "abc12345");
		user.useMoney = new BigDecimal("1800");
		// The store's own tender interest, formatted by Store.money, matches the 9.00 the
		// calculator shows.
		assertEquals("9.00", Store.money(server.store.tender(user, server.store.product(1), new BigDecimal("1800"), 0).interest));
		// Product 2 is 10.5% for 3 months in equal monthly instalments: at 0.875% a month, 10,000
		// repays three payments of about 3,391.84, or 10,175.51 in all, so the interest is 175.51.
		assertEquals("175.51元", calculate(2, "10000"));
		assertEquals("500.00元", calculate(6, "10000"));
	}

	/**
	 * The earnings text is read straight after setText with no click or wait, so the dialog must
	 * update as the money is typed.
	 */
	private static String calculate(int productId, String money) throws Exception {
		InvestContentAct detail = open(productId, 0);
		detail.findViewById(R.id.investcontent_iv_calculator).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		((EditText) dialog.findViewById(R.id.calculator_et_money)).setText(money);
		return text(dialog, R.id.caulator_tv_earnings);
	}

	@Test
	public void calculatorTappedBeforeTheProductCameAsksForItAgain() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be restored after the screen opens without
		// reaching the server.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		final InvestContentAct detail = (InvestContentAct) open(new Intent(RuntimeEnvironment.getApplication(),
				InvestContentAct.class).putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, 2));
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// The network is back, so tapping the calculator before the product arrived can fetch it
		// again.
		detail.findViewById(R.id.investcontent_iv_calculator).performClick();
		waitFor(() -> text(detail, R.id.listitem_investcontent_tv_title).length() > 0);
		// The dialog shown has no money field, so it is not the calculator, while the title
		// arriving shows the product was fetched.
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.calculator_et_money));
	}

	@Test
	public void openingLeavesNoLoadingDialogNorProgressLoop() throws Exception {
		logIn("13800000001", "abc12345");
		InvestContentAct detail = openWithRealInfo(4, 0);
		settle();
		assertNoDialogShows();
		// product 4 has sold nothing yet (scale 0)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Field handler = InvestContentAct.class.getDeclaredField("handler");
		Field runnable = InvestContentAct.class.getDeclaredField("runnable");
		handler.setAccessible(true);
		runnable.setAccessible(true);
		assertFalse(((Handler) handler.get(detail)).hasCallbacks((Runnable) runnable.get(detail)));
	}

	@Test
	public void recordsTabShowsTheRecordsGoneFromTheServer() throws Exception {
		Store.User other = server.store.newUser("13900000001", "abc12345");
		other.useMoney = new BigDecimal("5000");
		server.store.tender(other, server.store.product(2), new BigDecimal("1000"), 0);
		InvestContentAct detail = open(2, 0);
		click(detail, R.id.ll_invest_record);
		final ListView tenders = (ListView) detail.findViewById(R.id.listview1);
		waitFor(() -> tenders.getCount() == 1);

		// An empty tender_list with res_code 1; switching tabs away and back makes the list ask
		// again, and it must then show zero rows.
		final JsonObject none = new JsonObject();
		none.addProperty("res_code", 1);
		none.add("tender_list", new JsonArray());
		server.route("invest/tenderlist.html", request -> none);
		click(detail, R.id.ll_borrow_record);
		click(detail, R.id.ll_invest_record);
		settle();
		assertEquals(0, tenders.getCount());
	}
}
