/*
 * Checks the tender record screens: the signed-in user's own tenders (paged, and opening a detail
 * screen), the list of all tenders on one product, and the introduction screen's WebView. The
 * first test puts eleven tenders of 100, 200 … 1100 on product 2 into the store before any screen
 * opens.
 */
package com.rd.wlc.invest;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wlc.AppTestCase;
import com.rd.wlc.R;
import com.rd.wlc.act.invset.InvestIntroduce;
import com.rd.wlc.act.invset.InvestRecard;
import com.rd.wlc.act.invset.InvestRecardAct;
import com.rd.wlc.vo.BaseParam;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import wlcserver.Store;

public class RecordsTest extends AppTestCase {

	@Test
	public void myTendersPageAndAProductsTendersList() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		user.useMoney = new BigDecimal("10000");
		// Eleven tenders are one more than the ten rows the first load shows, so a pull up must
		// add the eleventh.
		for (int i = 1; i <= 11; i++) {
			server.store.tender(user, server.store.product(2), new BigDecimal(100 * i), 0);
		}

		Activity mine = open(new Intent(RuntimeEnvironment.getApplication(), InvestRecard.class)
				.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, 2));
		final PullToRefreshListView tenders = (PullToRefreshListView) mine.findViewById(R.id.tenderlist);
		waitFor(() -> rows(mine, R.id.tenderlist).getCount() == 10);
		Pull.up(tenders);
		waitFor(() -> rows(mine, R.id.tenderlist).getCount() == 11);
		// Row 0 holds the newest tender, the 1100 one made last with i = 11.
		View newest = row(mine, R.id.tenderlist, 0);
		assertEquals("稳盈宝12期", text(newest, R.id.list_financing_title));
		assertEquals("1100.00", text(newest, R.id.list_financing_invest_money));
		tenders.getRefreshableView().performItemClick(newest, 1, 0);
		Activity details = next(mine);
		assertEquals("稳盈宝12期", text(details, R.id.investment_tv_title));
		assertEquals("1100.00", text(details, R.id.investment_money));

		Activity product = open(new Intent(RuntimeEnvironment.getApplication(), InvestRecardAct.class)
				.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, 2));
		final ListView rows = ((PullToRefreshListView) product.findViewById(R.id.tenderlist)).getRefreshableView();
		// The product's list shows all eleven tenders at once. Its count includes header and
		// footer views, so those are added to the expected eleven.
		waitFor(() -> rows.getCount() == 11 + rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		View last = row(product, R.id.tenderlist, 10);
		// Row 10 is the first tender, for 100. It shows the phone number masked in the middle and
		// the amount with one decimal.
		assertEquals("138****0001", text(last, R.id.invest_rescode_name));
		assertEquals("100.0", text(last, R.id.invest_rescode_money));
	}

	@Test
	public void introductionShowsTheContentItIsGiven() throws Exception {
		Activity introduce = open(new Intent(RuntimeEnvironment.getApplication(), InvestIntroduce.class)
				.putExtra("content", "<p>资金用于企业短期周转</p>"));
		WebView web = (WebView) introduce.findViewById(R.id.invest_web_introduce);
		// The content extra reaches the WebView unchanged through loadDataWithBaseURL.
		assertEquals("<p>资金用于企业短期周转</p>", Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals("产品介绍", text(introduce, R.id.actionbar_tv_name));
	}
}
