/*
 * Configures a two-page tab host that pairs the search-history page (index 0) with the
 * related-recommend page (index 1); titles come from a string array resource, and the icons and
 * extra bundles are two-slot arrays left at zero or null.
 */
package com.u17.phone.ui.fragment.search;

import android.os.Bundle;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.phone.ui.fragment.TabHostFragment;

public class ComicSeachFragment extends TabHostFragment {

	@Override
	protected String[] getTitles() {
		return getResources().getStringArray(R.array.comic_serarch_tab_title);
	}

	@Override
	protected int[] getIndexs() {
		return new int[]{0,1};
	}

	@Override
	protected Class[] getFragmentClasses() {
		return new Class[]{HistorySearchFragment.class,RelatedRecommendFragment.class};
	}

	@Override
	protected int[] getTabIcons() {
		return new int[2];
	}

	@Override
	protected int getRadioGroupBg() {
		return 0;
	}

	@Override
	protected Bundle[] getExtraInfos() {
		return new Bundle[2];
	}

	@Override
	protected void onChildPageSelected(int position) {

	}

	@Override
	protected boolean isTabsInActionBar() {
		return false;
	}

	@Override
	protected void fillRadioGroup() {

	}

	@Override
	protected boolean isTabFillParent() {
		return true;
	}

	@Override
	protected void initTopBar() {
		super.initTopBar();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The tab bar container is hidden again on each resume, after the parent's own resume has
		// run, so neither tab button is shown.
		rgContainer.setVisibility(View.GONE);
	}
}
