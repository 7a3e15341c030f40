/*
 * Pages an emotion panel by handing prebuilt views to a ViewPager. Each page's key object is the
 * View itself, so isViewFromObject is plain identity. instantiateItem attaches the stored view to
 * the container, and destroyItem detaches it.
 */
package com.u17.phone.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情面板的分页：每页是一个已建好的表情格子视图
 */
public class EmotionPagerAdapter extends PagerAdapter {

    private final List<View> pageViews;

    public EmotionPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pageViews.get(position);
        // A view can have only one parent, so this add works only because destroyItem removed the
        // same view when the page last left.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
