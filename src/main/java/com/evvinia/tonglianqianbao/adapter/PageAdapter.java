/*
 * Serves a fixed list of views as ViewPager pages and uses each view itself as the page key.
 */
package com.evvinia.tonglianqianbao.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A ViewPager's pages given as ready views, one page per view.
 */
public class PageAdapter extends PagerAdapter {

	private final List<View> pages;

	public PageAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object page) {
		// Identity comparison works because instantiateItem returns the same view it added.
		return view == page;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object page) {
		// Removing the view here lets it be added to the container again when the pager comes back
		// to that page.
		container.removeView((View) page);
	}
}
