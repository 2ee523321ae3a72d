package com.rd.wlc.invest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wlc.AppTestCase;
import com.rd.wlc.R;
import com.rd.wlc.act.MainAct;
import com.rd.wlc.act.invset.InvestContentAct;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.ProductVo;

import org.junit.Test;

public class InvestListTest extends AppTestCase {

	static ListAdapter rows(PullToRefreshListView list) {
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	@Test
	public void listPagesReloadsAndOpensAProduct() throws Exception {
		MainAct main = (MainAct) startApp();
		main.getTabHost().setCurrentTabByTag("TWO");
		final Activity list = main.getLocalActivityManager().getActivity("TWO");
		final PullToRefreshListView first = (PullToRefreshListView) list.findViewById(R.id.invest_list1);
		waitFor(() -> rows(first).getCount() == 10);
		assertEquals("稳盈宝12期", ((ProductVo) rows(first).getItem(0)).getTitle());

		Pull.up(first);
		waitFor(() -> rows(first).getCount() == 12);
		Pull.down(first);
		waitFor(() -> rows(first).getCount() == 10 && !first.isRefreshing());

		ListView lv = first.getRefreshableView();
		lv.performItemClick(lv.getChildAt(1), 2, 2);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(InvestContentAct.class.getName(), detail.getComponent().getClassName());
		assertEquals(((ProductVo) rows(first).getItem(1)).getId(), detail.getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, 0));

		list.findViewById(R.id.ll_invest_record).performClick();
		final PullToRefreshListView second = (PullToRefreshListView) list.findViewById(R.id.invest_list2);
		waitFor(() -> rows(second).getCount() == 10);
		assertEquals(12, ((ProductVo) rows(second).getItem(0)).getId());
		TextView time = (TextView) rows(second).getView(0, null, second.getRefreshableView())
				.findViewById(R.id.listitem_invest_tv_time);
		assertEquals("3个月", time.getText().toString());
	}
}
