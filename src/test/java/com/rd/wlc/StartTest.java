package com.rd.wlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.rd.wlc.act.MainAct;
import com.rd.wlc.act.invset.HomeAct;

import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void startShowsMainTabsWithTheFeaturedProduct() throws Exception {
		Activity main = startApp();
		assertTrue(main instanceof MainAct);
		assertEquals(4, ((MainAct) main).getTabHost().getTabWidget().getTabCount());
		final HomeAct home = (HomeAct) ((MainAct) main).getLocalActivityManager().getActivity("ONE");
		final TextView title = (TextView) home.findViewById(R.id.home_tv_title);
		waitFor(() -> title.getText().length() > 0);
		assertEquals(server.store.product(1).get("title").getAsString(), title.getText().toString());
	}
}
