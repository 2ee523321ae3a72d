package com.rd.wlc.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.rd.wlc.AppTestCase;
import com.rd.wlc.R;
import com.rd.wlc.act.MainAct;
import com.rd.wlc.act.account.MyAccountAct;
import com.rd.wlc.custom.MyApplication;
import com.rd.wlc.guesture.LockPatternView;

import org.robolectric.RuntimeEnvironment;

/** Helpers for the account screens: the account tab and drawn patterns. */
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
}
