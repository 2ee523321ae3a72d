package com.rd.wlc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wlc.custom.MyApplication;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.UseInfoVo;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wlcserver.Store;
import wlcserver.StubServer;

/**
 * Runs each test against a fresh stand-in server on a free port of this machine, and lets a test
 * wait for the app's calls to come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer("stubs/server/seed.json");
		BaseParam.URL = server.start(0);
		BaseParam.UID = "";
	}

	/** Lets the screens' last calls come back within this test, then stops the server. */
	@After
	public void stopServer() throws Exception {
		settle();
		server.stop();
	}

	/**
	 * Starts the app as the launcher does: the launcher activity named in the manifest (the
	 * splash), then the screen it opens, which is returned.
	 */
	public static Activity startApp() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.rd.wlc");
		final Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return open(shadowOf(splash).getNextStartedActivity());
	}

	/** Opens the screen an intent names, as the system would. */
	public static Activity open(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/**
	 * A registered user with the given phone and password, logged in as LoginAct leaves the app:
	 * the session stored in the preferences and set on MyApplication.
	 */
	public Store.User logIn(String phone, String password) {
		Store.User user = server.store.newUser(phone, password);
		Store.Session session = server.store.newSession(user);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE).edit()
				.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, session.token)
				.putString(BaseParam.PREFERENCES_REFRESH_OKEN, session.refreshToken)
				.putString(BaseParam.PREFERENCES_EXPIRES_IN, String.valueOf(server.store.tokenLifetime))
				.putString(BaseParam.PREFERENCES_UID, String.valueOf(user.uid))
				.putString(BaseParam.PREFERENCES_NAME, phone).commit();
		UseInfoVo vo = new UseInfoVo();
		vo.setOauth_token(session.token);
		vo.setRefresh_token(session.refreshToken);
		vo.setUid(String.valueOf(user.uid));
		vo.setUsername(phone);
		app.setUseInfoVo(vo);
		app.isLogin = true;
		BaseParam.UID = String.valueOf(user.uid);
		return user;
	}

	/** Runs the main looper until every call the screens made has come back and been handled. */
	public void settle() throws Exception {
		waitFor(() -> server.quietFor(200) && !callRunning() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/**
	 * Whether a call of HttpApi's is still on its way: its thread runs, or a thread has just been
	 * started and has no frames yet (only the JVM's own daemon threads have none otherwise).
	 */
	private static boolean callRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (!thread.getKey().isDaemon() && thread.getValue().length == 0) {
				return true;
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith(HttpApi.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** Fails when a dialog the screens showed is still on screen (a loading dialog left up). */
	public static void assertNoDialogShows() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	/** The text a view of the screen shows. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text a view inside a row (or another view) shows. */
	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The text a view of the dialog shows. */
	public static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Whether the screen's view is visible. */
	public static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Clicks the screen's view. */
	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Clicks the screen's view and opens the screen the click started. */
	public static Activity tap(Activity screen, int id) throws Exception {
		click(screen, id);
		return next(screen);
	}

	/** Opens the next screen that the given one started; fails when it started none. */
	public static Activity next(Activity screen) throws Exception {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return open(intent);
	}

	/** Fetches a page as the WebView would (GET). */
	public static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The address a WebMarkDetailsAct screen loaded. */
	public static String loadedUrl(Activity web) {
		return shadowOf((WebView) web.findViewById(R.id.include_web_view)).getLastLoadedUrl();
	}

	/** The page a WebMarkDetailsAct screen loaded, fetched as the browser would. */
	public static String page(Activity web) throws Exception {
		return fetch(loadedUrl(web));
	}

	/** Submits the page's form (method get) with its fields, as a browser would, and returns the answer. */
	public static String submit(String pageUrl, String page) throws Exception {
		Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]+)\"[^>]*>(.*?)</form>", Pattern.DOTALL).matcher(page);
		assertTrue("no form on the page", form.find());
		StringBuilder query = new StringBuilder();
		Matcher input = Pattern.compile("<input[^>]*name=\"([^\"]+)\"[^>]*value=\"([^\"]*)\"").matcher(form.group(2));
		while (input.find()) {
			query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(input.group(1), "UTF-8")).append('=')
					.append(URLEncoder.encode(input.group(2), "UTF-8"));
		}
		return fetch(new URL(new URL(pageUrl), form.group(1) + "?" + query).toString());
	}

	/** Hands the page's window.webReturn.webReturn(status, msg) call to the screen's interface. */
	public static void webReturn(Activity web, String page) throws Exception {
		Matcher call = Pattern.compile("webReturn\\.webReturn\\('([^']*)','([^']*)'\\)").matcher(page);
		assertTrue("the page does not finish: " + page, call.find());
		webReturn(web, call.group(1), call.group(2));
	}

	/** Hands webReturn(status, msg) to the interface a WebMarkDetailsAct screen registered. */
	public static void webReturn(Activity web, String status, String msg) throws Exception {
		Object js = shadowOf((WebView) web.findViewById(R.id.include_web_view)).getJavascriptInterface("webReturn");
		Method method = js.getClass().getMethod("webReturn", String.class, String.class);
		method.setAccessible(true);
		method.invoke(js, status, msg);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of the screen's pull-to-refresh list, without its header row. */
	public static ListAdapter rows(Activity screen, int id) {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(id);
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** A row of the screen's pull-to-refresh list, as its adapter draws it. */
	public static View row(Activity screen, int id, int position) {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(id);
		return rows(screen, id).getView(position, null, list.getRefreshableView());
	}

	/** A pull on the screen's list as the library reports it: down reloads, up asks for the next page. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void pull(Activity screen, int id, boolean up) throws Exception {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(id);
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(list);
		if (up) {
			listener.onPullUpToRefresh(list);
		} else {
			listener.onPullDownToRefresh(list);
		}
	}
}
