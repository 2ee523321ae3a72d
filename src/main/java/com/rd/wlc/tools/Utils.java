/*
 * Sizes a ListView to the full height of its rows so it can sit inside a ScrollView without
 * scrolling on its own.
 */
package com.rd.wlc.tools;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 工具方法
 */
public class Utils {

	/** ScrollView里的ListView按所有行的高度撑开 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Each row is measured at most as wide as the list with free height, so three rows of
			// 100 px and a 2 px divider give 3*100 + 2*2 = 304.
			item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
