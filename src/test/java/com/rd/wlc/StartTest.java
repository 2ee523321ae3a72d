/*
 * Tests of the app's first screen and its tab bar. Each test starts the app from scratch through
 * startApp, which lands on MainAct. The tabs are real child activities run by the tab shadow, so
 * the featured title arrives only after a wait.
 */
package com.rd.wlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.rd.wlc.act.MainAct;
import com.rd.wlc.act.invset.HomeAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestCase {

	@Test
	public void startShowsMainTabsWithTheFeaturedProduct() throws Exception {
		Activity main = startApp();
		assertTrue(main instanceof MainAct);
		// MainAct is expected to build exactly four tabs; the home tab is tagged "ONE" and the
		// invest tab "TWO".
		assertEquals(4, ((MainAct) main).getTabHost().getTabWidget().getTabCount());
		// The home screen is read from the tab's local activity manager, which the tab shadow
		// fills as each tab is first shown.
		final HomeAct home = (HomeAct) ((MainAct) main).getLocalActivityManager().getActivity("ONE");
		final TextView title = (TextView) home.findViewById(R.id.home_tv_title);
		// The title is filled once the server's product reply arrives, so the test polls before
		// comparing it with product 1's title in the store.
		waitFor(() -> title.getText().length() > 0);
		assertEquals(server.store.product(1).get("title").getAsString(), title.getText().toString());
	}

	@Test
	public void tabBarSwitchesTabsAndBackTwiceCloses() throws Exception {
		MainAct main = (MainAct) startApp();
		main.findViewById(R.id.main_invest).performClick();
		assertEquals("TWO", main.getTabHost().getCurrentTabTag());
		assertEquals(main.getResources().getColor(R.color.btn_red),
				((TextView) main.findViewById(R.id.main_tv_invest)).getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.tab_color),
				((TextView) main.findViewById(R.id.main_tv_home)).getCurrentTextColor());
		// One down event is sent twice: the first only shows the exit hint, and the second
		// finishes the activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals(main.getString(R.string.home_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
