/*
 * Pager adapter whose pages are PageView objects that are also Views, and the page itself is the
 * key returned from instantiateItem. Each page is attached and created once. setPrimaryItem hides
 * the old primary page and shows the new one.
 */
package com.u17.comic.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.pageview.PageView;

import java.util.List;

/**
 * 以PageView（须为View）为页的适配器：页第一次放入时创建，当前页可见、其余页不可见
 */
public class ViewPageAdapter extends PagerAdapter {

	private final List<? extends PageView> pages;

	private PageView primary = null;

	public ViewPageAdapter(List<? extends PageView> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PageView page = pages.get(position);
		View view = (View) page;
		// A page that already has a parent is not added again, since adding a view that has a
		// parent throws.
		if (view.getParent() == null) {
			container.addView(view);
		}
		// onCreate runs only on the first instantiation. destroyItem only detaches the view, so a
		// returning page skips it.
		if (!page.isCreated()) {
			page.onCreate(null);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		PageView page = (PageView) object;
		// setPrimaryItem is called repeatedly for the same page. Comparing with the stored page
		// keeps visible and disVisible from repeating.
		if (page != primary) {
			if (primary != null && primary.isVisible()) {
				primary.disVisible();
			}
			primary = page;
			if (!page.isVisible()) {
				page.visible();
			}
		}
	}
}
