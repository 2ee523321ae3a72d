/*
 * Checks which product the Home tab features and that its banner timer stops. featured starts the
 * app, waits for the title, asserts three banners and returns the title. Each test shapes the
 * logged-in user's history before calling it: no tenders, one tender, or list answers that lack
 * their keys. The timer test builds HomeAct alone and reads its private timer field by reflection.
 */
package com.rd.wlc.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rd.wlc.AppTestCase;
import com.rd.wlc.R;
import com.rd.wlc.act.MainAct;
import com.rd.wlc.act.invset.HomeAct;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import wlcserver.Store;

public class HomeTest extends AppTestCase {

	/** The Home tab's featured product title, once it has come, after checking its banners. */
	private static String featured() throws Exception {
		Activity home = ((MainAct) startApp()).getLocalActivityManager().getActivity("ONE");
		final TextView title = (TextView) home.findViewById(R.id.home_tv_title);
		final ViewPager banners = (ViewPager) home.findViewById(R.id.home_tabPager);
		waitFor(() -> title.getText().length() > 0);
		assertEquals(3, banners.getAdapter().getCount());
		return title.getText().toString();
	}

	@Test
	public void newUserIsOfferedTheNewbieProduct() throws Exception {
		logIn("13800000001", "abc12345");
		assertEquals("新手专享标", featured());
	}

	@Test
	public void investingUserIsOfferedTheRecommendedProduct() throws Exception {
		Store.User user = logIn("13800000001", "abc12345");
		user.useMoney = new BigDecimal("1000");
		// One tender of 100 on product 3 means the user has invested, so the recommended product
		// replaces the newbie one.
		server.store.tender(user, server.store.product(3), new BigDecimal("100"), 0);
		assertEquals("稳盈宝12期", featured());
	}

	@Test
	public void userWhoseEmptyListsComeWithoutTheirKeysIsOfferedTheNewbieProduct() throws Exception {
		logIn("13800000001", "abc12345");
		final JsonObject empty = new JsonObject();
		// res_code 5 with a message and no list key; server.route sends this reply to both list
		// calls, and the user must still count as new.
		empty.addProperty("res_code", 5);
		empty.addProperty("res_msg", "暂无数据");
		server.route("invest/investrecord.html", request -> empty);
		server.route("sitelog/collectionlist.html", request -> empty);
		assertEquals("新手专享标", featured());
	}

	@Test
	public void closingHomeStopsTheBannerTimer() throws Exception {
		ActivityController<HomeAct> home = Robolectric.buildActivity(HomeAct.class).setup();
		Field field = HomeAct.class.getDeclaredField("timer");
		field.setAccessible(true);
		final Timer timer = (Timer) field.get(home.get());
		// The timer is fetched before teardown, so the same object is checked afterwards.
		settle();
		home.pause().stop().destroy();
		// Timer.schedule throws IllegalStateException once the timer has been cancelled, so the
		// throw shows that destroying the activity cancelled it.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {

			@Override
			public void run() {
			}
		}, 60000));
	}
}
