package com.rd.wlc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.rd.wlc.custom.MyApplication;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.UseInfoVo;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		app.getSharedPreferences(BaseParam.APP, 0).edit()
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
		app.isLand = true;
		BaseParam.UID = String.valueOf(user.uid);
		return user;
	}

	/** Runs the main looper until the server has answered every call the screens made. */
	public void settle() throws Exception {
		waitFor(() -> server.quietFor(200));
		waitFor(() -> true);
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
}
