/*
 * Simulates a finger drag on a pull-to-refresh list: down from the top to reload it, or up from
 * the bottom to load the next page.
 */
package com.rd.wlc.invest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

/** Pulls a list down or up with the finger, as a user would. */
class Pull {

	static void down(PullToRefreshListView list) throws Exception {
		list.getRefreshableView().setSelection(0);
		drag(list, 1);
	}

	static void up(PullToRefreshListView list) throws Exception {
		ListView rows = list.getRefreshableView();
		// Selecting the second-to-last row puts the list at its end, where an upward drag asks for
		// more rows.
		rows.setSelection(rows.getCount() - 2);
		drag(list, -1);
	}

	private static void drag(PullToRefreshListView list, int direction) throws Exception {
		// Runs queued main-looper work for 100 ms before the drag starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float x = list.getWidth() / 2f;
		float y = list.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// The finger makes ten moves of 60 px each from the centre. A direction of 1 moves it
			// down and -1 moves it up, ending 600 px away, where ACTION_UP is sent.
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y + direction * i * 60, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y + direction * 600, 0));
	}
}
