/*
 * Two-tab records page built on TabHostFragment, holding TicketDonateFragment and
 * TicketGetFragment. The tab titles depend on the host activity's "intentType" extra: 5002 picks
 * the ticket title array and any other value the coin title array, while the child classes stay
 * the same. fillRadioGroup makes one equal-width radio button per title and checks the first, and
 * initTopBar hides the indicator.
 */
package com.u17.phone.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.u17.comic.phone.R;

/**
 * 我的-人气票和U币记录
 * 
 */
public class RecordFragment extends TabHostFragment {

	@Override
	protected String[] getTitles() {
		Intent intent = getActivity().getIntent();
		Resources resources = getResources();
		if (intent.getIntExtra("intentType", 0) == 5002) {
			return resources.getStringArray(R.array.ticket_record_tab_title);
		} else {
			return resources.getStringArray(R.array.icon_record_tab_title);
		}
	}

	@Override
	protected int[] getIndexs() {
		// Indexes, fragment classes, icons and extras each hold two entries to match the two tabs.
		return new int[] { 0, 1 };
	}

	@Override
	protected Class[] getFragmentClasses() {
		return new Class[] { TicketDonateFragment.class, TicketGetFragment.class };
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
	protected boolean isTabFillParent() {
		return true;
	}

	@Override
	protected void fillRadioGroup() {
		String[] titles = getTitles();
		fillRadioGroupFill(titles.length, titles);
	}

	@Override
	protected boolean isTabsInActionBar() {
		return false;
	}

	@Override
	protected void onChildPageSelected(int position) {

	}

	private void fillRadioGroupFill(int indicatorCount, String[] texts) {
		for (int i = 0; i < indicatorCount; i++) {
			// Each button's id is its tab index, so ids line up with getIndexs and the fragment
			// order.
			RadioButton button = (RadioButton) View.inflate(mActivity, R.layout.fragment_comic_search_tab, null);
			button.setChecked(false);
			button.setId(i);
			button.setText(texts[i]);
			button.setFocusable(true);
			button.setTextSize(16);
			button.setTextColor(getResources().getColorStateList(R.color.color_tab_text));
			button.setClickable(true);
			// A width of 0 with weight 1 and a height of -1 (MATCH_PARENT) splits the row equally;
			// with two titles, each tab gets half.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, -1);
			params.weight = 1;
			tabsContainer.addView(button, params);
		}
		tabsContainer.setChildChecked(0);
	}

	@Override
	protected void initTopBar() {
		super.initTopBar();
		indicator.setVisibility(View.GONE);
	}
}
