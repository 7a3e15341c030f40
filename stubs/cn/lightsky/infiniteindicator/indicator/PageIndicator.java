// Stand-in for InfiniteIndicator's page indicator contract (cn.lightsky.infiniteindicator.indicator.PageIndicator).
package cn.lightsky.infiniteindicator.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager viewPager);

    void setViewPager(ViewPager viewPager, int initialPosition);

    void setCurrentItem(int position);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /** Redraws the indicator after the pager's data changed. */
    void notifyDataSetChanged();
}
