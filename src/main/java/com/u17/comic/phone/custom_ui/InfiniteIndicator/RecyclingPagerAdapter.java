/*
 * A PagerAdapter base that reuses page views through a RecycleBin. destroyItem files a removed
 * page under its view type and position. instantiateItem offers a cached view to the subclass's
 * getView as convertView. notifyDataSetChanged moves active views into the caches and calls the
 * DataChangeListener before the pager refreshes. Subclasses supply the page count, the views, the
 * page data and the hasMore flag.
 */
package com.u17.comic.phone.custom_ui.InfiniteIndicator;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.u17.loader.entitys.Page;

import java.util.List;

/**
 * PagerAdapter that recycles page views by view type.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * Pages whose type is this value never use the cache: they get a null convertView and are not
     * stored when destroyed.
     */
    static final int NO_VIEW_TYPE = -1;

    private final RecycleBin recycleBin;

    protected OnPageClickListener pageClickListener;

    private DataChangeListener dataChangeListener;

    public DataChangeListener getDataChangeListener() {
        return dataChangeListener;
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public interface DataChangeListener {
        void onDataChanged();
    }

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    /**
     * getViewTypeCount runs here, before subclass fields are set, so an override must return a
     * constant that needs no instance state. The count cannot change later, and it must be at
     * least 1 or RecycleBin throws.
     */
    RecyclingPagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views are moved to the caches first, then the listener runs, then the pager
        // refreshes.
        recycleBin.scrapActiveViews();
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final int viewType = getItemViewType(position);
        View view = null;
        if (viewType != NO_VIEW_TYPE) {
            // The cache prefers the view last used at this same position and falls back to any
            // cached view of the type. It returns null when nothing fits, so getView must handle a
            // null convertView.
            View convertView = recycleBin.getScrapView(position, viewType);
            view = getView(position, convertView, container);
        } else {
            view = getView(position, null, container);
        }
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        final int viewType = getItemViewType(position);
        if (viewType != NO_VIEW_TYPE) {
            // When there is more than one view type, the view type is used as an array index, so
            // it must lie from 0 to getViewTypeCount() - 1.
            recycleBin.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view itself as the
        // page key.
        return view == object;
    }

    public int getViewTypeCount() {
        return 1;
    }

    /**
     * The default of 0, together with a count of 1, puts every page into a single shared cache.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public void setOnPageClickListener(OnPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    public abstract int getPageCount();

    public abstract View getView(int position, View convertView, ViewGroup container);

    public abstract void setPages(List<Page> pages);

    public abstract void setHasMore(boolean hasMore);

    public interface OnPageClickListener {
        void onPageClick(int position, Page page);
    }
}
