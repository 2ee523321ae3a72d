/*
 * Pager adapter over a fixed list of prebuilt views. A page is added to the container when the
 * pager asks for it and removed when the pager drops it. The view itself serves as the page key.
 */
package com.rd.wlc.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图的页面
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> viewList;

	public MyPagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 列表重建后旧页面都不再使用
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
