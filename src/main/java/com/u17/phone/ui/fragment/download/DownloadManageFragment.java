/*
 * Hosts two tabs, the comic download list and the game download list, in a radio group shown below
 * the top bar. Tab titles come from a string array. Each title becomes one radio button with an
 * equal share of the width. Selecting a tab checks its button and then switches the page.
 */
package com.u17.phone.ui.fragment.download;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.u17.comic.phone.R;
import com.u17.phone.ui.fragment.TabHostFragment;

public class DownloadManageFragment extends TabHostFragment {
    @Override
    protected String[] getTitles() {
        getActivity().getIntent();
        return getResources().getStringArray(R.array.icon_comic_task_tab_title);
    }

    @Override
    protected int[] getIndexs() {
        // The indexes 0 and 1 pair with the two fragment classes and the two titles. The icon and
        // extra-info arrays each have two empty entries.
        return new int[]{0,1};
    }

    @Override
    protected Class[] getFragmentClasses() {
        return new Class[]{ComicTaskFragment.class, GameDownLoadFragment.class};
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
    protected void onChildPageSelected(int index) {

    }

    private void fillRadioGroupFill(int count, String[] titles) {
        for (int i = 0; i < count; i++) {
            // Each button's id is its index, from 0 to count minus 1. A width of 0 with weight 1
            // gives every button an equal share of the row.
            RadioButton view = (RadioButton) View.inflate(mActivity, R.layout.fragment_comic_search_tab, null);
            view.setChecked(false);
            view.setId(i);
            view.setText(titles[i]);
            view.setFocusable(true);
            view.setTextSize(16);
            view.setTextColor(getResources().getColorStateList(R.color.color_tab_text));
            view.setClickable(true);
            RadioGroup.LayoutParams rllp = new RadioGroup.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            rllp.weight = 1;
            tabsContainer.addView(view, rllp);
        }
        // The first tab starts checked.
        tabsContainer.setChildChecked(0);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        indicator.setVisibility(View.GONE);
    }

    @Override
    public void setSelectFragment(int index) {
        // An index outside the range of buttons is ignored, so neither the button nor the page
        // changes.
        if (index >= 0 && index < tabsContainer.getChildCount()) {
            ((RadioButton) (tabsContainer.getChildAt(index))).setChecked(true);
            super.setSelectFragment(index);
        }
    }
}
