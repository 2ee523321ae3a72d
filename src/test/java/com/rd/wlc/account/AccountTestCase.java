package com.rd.wlc.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rd.wlc.AppTestCase;
import com.rd.wlc.R;
import com.rd.wlc.act.MainAct;
import com.rd.wlc.act.account.MyAccountAct;
import com.rd.wlc.custom.MyApplication;
import com.rd.wlc.guesture.LockPatternView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

/** Helpers for the account screens: the account tab, started screens, web pages, drawn patterns. */
public abstract class AccountTestCase extends AppTestCase {

	protected MainAct main;

	/** The app from its start, on the My account tab once its figures and identity have come. */
	protected MyAccountAct accountTab() throws Exception {
		main = (MainAct) startApp();
		main.getTabHost().setCurrentTabByTag("THREE");
		final MyAccountAct account = (MyAccountAct) main.getLocalActivityManager().getActivity("THREE");
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		waitFor(() -> text(account, R.id.account_tv_addmoney).length() > 0 && app.getUseInfoVo().getPhone() != null);
		shadowOf(account).clearNextStartedActivities();
		return account;
	}

	/** Taps a view and returns the screen it started, built. */
	protected static Activity tap(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return next(from);
	}

	protected static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return open(intent);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The page a WebView screen loaded, fetched as the browser would. */
	protected static String page(Activity web) throws Exception {
		return fetch(shadowOf((WebView) web.findViewById(R.id.include_web_view)).getLastLoadedUrl());
	}

	protected static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Hands a page's webReturn(status, msg) to the interface the screen registered. */
	protected static void webReturn(Activity web, String status, String msg) throws Exception {
		Object face = shadowOf((WebView) web.findViewById(R.id.include_web_view)).getJavascriptInterface("webReturn");
		Method method = face.getClass().getDeclaredMethod("webReturn", String.class, String.class);
		method.setAccessible(true);
		method.invoke(face, status, msg);
		waitFor(() -> true);
	}

	/** Draws a pattern (cells numbered row * 3 + column) across a laid-out pattern view. */
	protected static void draw(LockPatternView view, int margin, int... cells) throws Exception {
		waitFor(() -> view.getWidth() > 0);
		float size = (Math.min(view.getWidth(), view.getHeight()) - 2 * margin) / 3f;
		float left = (view.getWidth() - size * 3) / 2;
		float top = (view.getHeight() - size * 3) / 2;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= cells.length; i++) {
			int cell = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, left + size * (cell % 3 + 0.5f),
					top + size * (cell / 3 + 0.5f), 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		waitFor(() -> true);
	}

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
