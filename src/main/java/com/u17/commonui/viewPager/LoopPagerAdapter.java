/*
 * Wraps a PagerAdapter so that ViewPager sees a very long page range cycling through the real
 * pages. Virtual positions are reduced by modulo before page creation and destruction are
 * delegated, while observers, saved state and update callbacks go straight to the inner adapter.
 * getScrolledPosition turns a real target into a virtual one inside the current cycle, and
 * notifyDataSetChanged sends the owning pager back to real page 0.
 */
package com.u17.commonui.viewPager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class LoopPagerAdapter extends PagerAdapter{
    private ViewPager viewPager;
    private PagerAdapter innerAdapter;

    /** 100万，绰绰有余 */
    public static final int MAX_COUNT = 1000 * 1000;

    public LoopPagerAdapter(ViewPager viewPager, PagerAdapter adapter) {
        this.viewPager = viewPager;
        this.innerAdapter = adapter;
    }

    @Override
    public int getCount() {
        // An empty inner adapter reports no pages; otherwise there are one million virtual pages,
        // which at the default 3000 ms interval from item 50 would take about 35 days of ticks to
        // reach the end.
        return getRealCount() == 0? 0 : MAX_COUNT;
    }

    public int getRealCount() {
        return innerAdapter.getCount();
    }

    public int getRealPosition(int position){
        // Guards the modulo against a zero count; e.g. virtual 53 with 5 real pages maps to 3.
        if(getRealCount() == 0) return 0;
        return position % getRealCount();
    }

    /**
     * 由当前位置和目标真实位置计算要滚动到的位置，目标为负数时保持当前位置
     * @param currentPosition 因为是超级大list，所以实际的得到的position有可能从0变成了500
     * @param scrollPosition 目标的真实位置
     * @return 要滚动到的位置
     */
    public int getScrolledPosition(int currentPosition, int scrollPosition) {
        int position = getRealPosition(currentPosition);
        // Subtracting the real offset gives the start of the current cycle, and the target is then
        // added to it.
        int result = currentPosition + scrollPosition - position;
        if(scrollPosition >= 0) {
            return result;
        }else {
            return currentPosition;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inner adapter only ever sees real positions, so it creates views per real page.
        return innerAdapter.instantiateItem(container,  getRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        innerAdapter.destroyItem(container,  getRealPosition(position), object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        innerAdapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return innerAdapter.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        innerAdapter.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return innerAdapter.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        innerAdapter.startUpdate(container);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return innerAdapter.getPageTitle(position % getRealCount());
    }

    @Override
    public float getPageWidth(int position) {
        return innerAdapter.getPageWidth(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        innerAdapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        innerAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers never attach to this wrapper itself; they hear the inner adapter's
        // notifications.
        innerAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        // The reset goes through the pager's setCurrentItem; on InfiniteViewPager that maps 0 into
        // the current cycle, so virtual 53 with 5 pages becomes 50.
        super.notifyDataSetChanged();
        // 重置轮播到第一页
        viewPager.setCurrentItem(0);
    }

    @Override
    public int getItemPosition(Object object) {
        return innerAdapter.getItemPosition(object);
    }
}
