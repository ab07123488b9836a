/*
 * Pages through a caller-supplied list of views. Each page's key object is the view itself: it is
 * added to the container when instantiated and removed when destroyed.
 */
package com.evnonor.adapter;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** 一组 View 的翻页适配器 */
public class ViewPagerAdapter extends PagerAdapter
{
	private final List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because instantiateItem returns the view itself as the key.
		return view == object;
	}
}
