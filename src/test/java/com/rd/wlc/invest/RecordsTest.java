package com.rd.wlc.invest;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myTendersPageAndAProductsTendersList() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		user.useMoney = new BigDecimal("10000");
		for (int i = 1; i <= 11; i++) {
			server.store.tender(user, server.store.product(2), new BigDecimal(100 * i), 0);
		}

		Activity mine = open(new Intent(RuntimeEnvironment.getApplication(), InvestRecard.class)
				.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, 2));
		final PullToRefreshListView tenders = (PullToRefreshListView) mine.findViewById(R.id.tenderlist);
		waitFor(() -> InvestListTest.rows(tenders).getCount() == 10);
		Pull.up(tenders);
		waitFor(() -> InvestListTest.rows(tenders).getCount() == 11);
		View newest = InvestListTest.rows(tenders).getView(0, null, tenders.getRefreshableView());
		assertEquals("稳盈宝12期", text(newest, R.id.list_financing_title));
		assertEquals("1100.00", text(newest, R.id.list_financing_invest_money));
		tenders.getRefreshableView().performItemClick(newest, 1, 0);
		Activity details = open(Shadows.shadowOf(mine).getNextStartedActivity());
		assertEquals("稳盈宝12期", ((TextView) details.findViewById(R.id.investment_tv_title)).getText().toString());
		assertEquals("1100.00", ((TextView) details.findViewById(R.id.investment_money)).getText().toString());

		Activity product = open(new Intent(RuntimeEnvironment.getApplication(), InvestRecardAct.class)
				.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, 2));
		final ListView rows = ((PullToRefreshListView) product.findViewById(R.id.tenderlist)).getRefreshableView();
		waitFor(() -> rows.getCount() == 11 + rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		ListAdapter adapter = InvestListTest.rows((PullToRefreshListView) product.findViewById(R.id.tenderlist));
		View last = adapter.getView(10, null, rows);
		assertEquals("138****0001", text(last, R.id.invest_rescode_name));
		assertEquals("100.0", text(last, R.id.invest_rescode_money));
	}

	@Test
	public void introductionShowsTheContentItIsGiven() throws Exception {
		Activity introduce = open(new Intent(RuntimeEnvironment.getApplication(), InvestIntroduce.class)
				.putExtra("content", "<p>资金用于企业短期周转</p>"));
		WebView web = (WebView) introduce.findViewById(R.id.invest_web_introduce);
		assertEquals("<p>资金用于企业短期周转</p>", Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals("产品介绍", ((TextView) introduce.findViewById(R.id.actionbar_tv_name)).getText().toString());
	}
}
