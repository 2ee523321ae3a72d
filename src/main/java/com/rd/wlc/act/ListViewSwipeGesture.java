/*
 * Classifies a touch on a list row when the finger lifts. ACTION_DOWN records the start point and
 * the row under it. ACTION_UP measures horizontal and vertical travel and calls at most one of the
 * full-swipe, half-swipe or click callbacks. The position reported is the row found at touch-down,
 * not where the finger ends.
 */
package com.rd.wlc.act;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 列表行的横向滑动手势：滑过行宽一半为整行滑动，滑过触摸阈值为半滑；轻点为点击
 */
public class ListViewSwipeGesture implements View.OnTouchListener {

	/** 只有整行滑动 */
	public static final int Single = 1;
	/** 半滑和整行滑动都有 */
	public static final int Double = 2;

	/**
	 * Set to Double to allow half swipes; with Single, only full swipes and clicks are reported.
	 */
	public int SwipeType = Single;

	private ListView listView;
	private TouchCallbacks callbacks;
	private int touchSlop;
	private float downX, downY;
	private int downPosition = ListView.INVALID_POSITION;

	public interface TouchCallbacks {
		void FullSwipeListView(int position);

		void HalfSwipeListView(int position);

		void OnClickListView(int position);

		void LoadDataForScroll(int count);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	public ListViewSwipeGesture(ListView listView, TouchCallbacks callbacks, Activity activity) {
		this.listView = listView;
		this.callbacks = callbacks;
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			downPosition = listView.pointToPosition((int) downX, (int) downY);
			// Returning false leaves the down event to the list, so its own scrolling and click
			// handling still run.
			return false;
		case MotionEvent.ACTION_UP:
			if (downPosition == ListView.INVALID_POSITION) {
				return false;
			}
			int position = downPosition;
			// Reset here so that a later up event without a down on a row is ignored.
			downPosition = ListView.INVALID_POSITION;
			float dx = Math.abs(event.getX() - downX);
			float dy = Math.abs(event.getY() - downY);
			// Width divides as an int: on a 1080-pixel list, travel over 540 is a full swipe. It
			// is tested first, so a long drag never also counts as a half swipe.
			if (dx > listView.getWidth() / 2) {
				callbacks.FullSwipeListView(position);
				return true;
			} else if (SwipeType == Double && dx > touchSlop && dx > dy) {
				callbacks.HalfSwipeListView(position);
				return true;
			} else if (dx <= touchSlop && dy <= touchSlop) {
				callbacks.OnClickListView(position);
			}
			return false;
		default:
			return false;
		}
	}
}
