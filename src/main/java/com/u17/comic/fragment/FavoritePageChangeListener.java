/*
 * On a shelf page change, it ends edit mode on the page being left, records the new index and
 * fragment, moves the title bar and updates the edit button text.
 */
package com.u17.comic.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.u17.comic.pageview.Editable;

/**
 * 书架翻页：退出上一页的编辑状态，记下当前页并同步标签与右键文字
 */
class FavoritePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private final FavoriteFragment fragment;

	FavoritePageChangeListener(FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		// currentFragment still points at the previous page here, so edit mode must be cleared
		// before it is replaced.
		if (fragment.currentFragment instanceof Editable && ((Editable) fragment.currentFragment).isEditable()) {
			((Editable) fragment.currentFragment).setEditable(false);
		}
		fragment.currentPage = position;
		// The adapter supplies the fragment for the new position, which later edit toggles act on.
		fragment.currentFragment = (Fragment) fragment.viewPagerAdapter.instantiateItem(fragment.viewPager, position);
		fragment.titleBar.goToPage(position);
		FavoriteFragment.updateEditButtonText(fragment);
	}
}
