/*
 * Feeds a ViewPager one fragment per emotion page, taken from a list given after construction.
 */
package com.u17.comic.phone.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 *<p>名称：表情FragmentViewPager的adapter</p>
 */

public class EmotionFragmentViewPagerAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> fragments;

    /**
     * Must be called before the pager asks for pages, because getItem and getCount read this list
     * without a null check.
     */
    public void setFragments(List<? extends Fragment> fragments) {
        this.fragments = fragments;
    }

    public EmotionFragmentViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
