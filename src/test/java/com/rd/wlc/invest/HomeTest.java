package com.rd.wlc.invest;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.rd.wlc.AppTestCase;
import com.rd.wlc.R;
import com.rd.wlc.act.MainAct;

import java.math.BigDecimal;

import org.junit.Test;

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
		server.store.tender(user, server.store.product(3), new BigDecimal("100"), 0);
		assertEquals("稳盈宝12期", featured());
	}
}
