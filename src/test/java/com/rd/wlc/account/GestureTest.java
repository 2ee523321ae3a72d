/*
 * Tests of the gesture lock. They cover setting a pattern behind the login password, unlocking at
 * start, what the lock screen's "update", "colsed" and "open" modes do, and how wrong patterns,
 * the forgot link and the other-user link log the user out. Each test starts with a user logged
 * in. Most also store a pattern straight in the shared preferences the way the setup screen stores
 * it, so a test can open the lock screen without drawing one first.
 */
package com.rd.wlc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.rd.wlc.R;
import com.rd.wlc.act.MainAct;
import com.rd.wlc.act.RegisterAct;
import com.rd.wlc.custom.MyApplication;
import com.rd.wlc.guesture.LockAct;
import com.rd.wlc.guesture.LockPatternView;
import com.rd.wlc.guesture.LockSetupAct;
import com.rd.wlc.vo.BaseParam;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wlcserver.Store;

public class GestureTest extends AccountTestCase {

	/**
	 * Cells 0, 1 and 2 across the top row, then 5 and 8 down the right column. Stored as "01258".
	 */
	private static final int[] PATTERN = { 0, 1, 2, 5, 8 };
	/**
	 * Bottom row 6, 7, 8, then up to 5. Stored as "6785".
	 */
	private static final int[] OTHER = { 6, 7, 8, 5 };

	private Store.User user;

	@Before
	public void userLoggedIn() {
		user = logIn("13800000001", "abc12345");
	}

	private static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(BaseParam.APP, Context.MODE_PRIVATE);
	}

	/** The pattern stored as LockSetupAct stores it. */
	private void lockSet() {
		preferences().edit().putString("lock_key_" + user.uid, "01258").putBoolean("has_key", true).commit();
	}

	private static Activity lock(String type) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), LockAct.class).putExtra("type", type));
	}

	private static void draw(Activity lock, int... cells) throws Exception {
		// Lock-screen patterns are drawn with a 50-pixel margin, and the setup view with 0. The
		// margin must match the view's cell layout so each touch lands on its cell.
		draw((LockPatternView) lock.findViewById(R.id.lock_pattern), 50, cells);
	}

	private static Dialog passwordDialog(Activity safe, String password) {
		safe.findViewById(R.id.account_safe_iv_gesture).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.dialog_et_input)).setText(password);
		input.findViewById(R.id.dialog_btn_ensure).performClick();
		return input;
	}

	/** After a log-out: no session kept, no pattern, the register screen opened from the lock screen. */
	private void loggedOut(Activity lock) {
		// Logging out leaves the token and uid as empty strings rather than removing them, and
		// removes the pattern and the has_key flag.
		assertEquals("", preferences().getString(BaseParam.PREFERENCES_OAUTH_TOKEN, null));
		assertEquals("", preferences().getString(BaseParam.PREFERENCES_UID, null));
		assertNull(preferences().getString("lock_key_" + user.uid, null));
		assertFalse(preferences().getBoolean("has_key", true));
		assertNull(((MyApplication) RuntimeEnvironment.getApplication()).getUseInfoVo());
		assertEquals("", BaseParam.UID);
		Intent register = shadowOf(lock).getNextStartedActivity();
		assertEquals(RegisterAct.class.getName(), register.getComponent().getClassName());
		assertEquals("lock", register.getStringExtra("type"));
		assertTrue(lock.isFinishing());
	}

	@Test
	public void patternSetBehindTheLoginPasswordThenTheStartAsksForIt() throws Exception {
		Activity safe = tap(accountTab(), R.id.account_ll_account);
		settle();
		passwordDialog(safe, "abc12345");
		// The setup screen opens only after the password check replies, so the test waits for it.
		waitFor(() -> shadowOf(safe).peekNextStartedActivity() != null);
		Activity setup = next(safe);
		assertTrue(setup instanceof LockSetupAct);
		LockPatternView view = (LockPatternView) setup.findViewById(R.id.lock_setup_pattern);
		// Three cells is below the minimum of four, so the setup screen asks for the pattern to be
		// drawn again.
		draw(view, 0, 0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", text(setup, R.id.lock_setup_hint));
		draw(view, 0, PATTERN);
		assertEquals("请再次绘制解锁图案", text(setup, R.id.lock_setup_hint));
		draw(view, 0, PATTERN);
		assertTrue(setup.isFinishing());
		assertEquals("01258", preferences().getString("lock_key_" + user.uid, null));
		assertTrue(preferences().getBoolean("has_key", false));

		// With a pattern stored, starting the app shows the lock screen first, and the right
		// pattern leads on to MainAct.
		Activity lock = startApp();
		assertTrue(lock instanceof LockAct);
		draw(lock, PATTERN);
		assertTrue(next(lock) instanceof MainAct);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void fiveWrongPatternsLogTheUserOut() throws Exception {
		lockSet();
		Activity lock = startApp();
		// Each of the first four wrong drawings shows how many tries are left, counting down from
		// 4 to 1.
		for (int i = 4; i >= 1; i--) {
			draw(lock, OTHER);
			assertEquals("手势密码错误，还可以再绘制" + i + "次", text(lock, R.id.lock_tv_msg));
			assertNull(shadowOf(lock).getNextStartedActivity());
		}
		// The fifth wrong drawing logs the user out.
		draw(lock, OTHER);
		loggedOut(lock);
	}

	@Test
	public void theSecondDrawingMustMatchTheFirst() throws Exception {
		Activity setup = open(new Intent(RuntimeEnvironment.getApplication(), LockSetupAct.class));
		LockPatternView view = (LockPatternView) setup.findViewById(R.id.lock_setup_pattern);
		draw(view, 0, PATTERN);
		// Same cells as PATTERN in a different order, which still counts as a mismatch.
		draw(view, 0, 0, 2, 1, 5, 8);
		assertEquals("与上次绘制的不一致，请重新绘制", text(setup, R.id.lock_setup_hint));
		assertFalse(preferences().getBoolean("has_key", false));
		// The again button starts the drawing over, so OTHER drawn twice is then saved.
		setup.findViewById(R.id.lock_setup_again).performClick();
		draw(view, 0, OTHER);
		draw(view, 0, OTHER);
		assertEquals("6785", preferences().getString("lock_key_" + user.uid, null));
	}

	@Test
	public void updateAndCloseAskForThePatternFirst() throws Exception {
		lockSet();
		// In "update" mode the forgot and other-user links are hidden. Only the right pattern
		// opens setup.
		Activity update = lock("update");
		assertFalse(shown(update, R.id.lock_forgot) || shown(update, R.id.other_tv_user));
		draw(update, OTHER);
		assertNull(shadowOf(update).getNextStartedActivity());
		draw(update, PATTERN);
		assertTrue(next(update) instanceof LockSetupAct);

		// The "colsed" mode turns the lock off once the right pattern is drawn and then finishes.
		Activity close = lock("colsed");
		draw(close, OTHER);
		assertTrue(preferences().getBoolean("has_key", false));
		draw(close, PATTERN);
		assertFalse(preferences().getBoolean("has_key", true));
		assertTrue(close.isFinishing());
	}

	@Test
	public void forgotAndOtherAccountLogOut() throws Exception {
		lockSet();
		Activity lock = lock("open");
		lock.findViewById(R.id.lock_forgot).performClick();
		// The forgot link asks for confirmation before logging out.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
		loggedOut(lock);

		// A second user is logged in and given a pattern, to test the other-user link.
		user = logIn("13800000002", "abc12345");
		lockSet();
		lock = lock("open");
		lock.findViewById(R.id.other_tv_user).performClick();
		loggedOut(lock);
	}

	@Test
	public void switchTurnsTheLockOffOnlyWithTheRightPassword() throws Exception {
		Activity account = accountTab();
		lockSet();
		Activity safe = tap(account, R.id.account_ll_account);
		settle();
		assertTrue(shown(safe, R.id.account_safe_ll_amend_gesture));
		passwordDialog(safe, "wrong123");
		// A wrong login password only shows a toast after the server replies, and the lock stays
		// on.
		waitFor(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(preferences().getBoolean("has_key", false));
		passwordDialog(safe, "abc12345");
		waitFor(() -> !preferences().getBoolean("has_key", true));
		// The right password clears has_key, hides the change-pattern row, and opens no screen.
		assertFalse(shown(safe, R.id.account_safe_ll_amend_gesture));
		assertNull(shadowOf(safe).getNextStartedActivity());
	}
}
