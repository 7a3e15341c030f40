package com.u17.commonui.InfiniteIndicator;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.u17.loader.entitys.Page;

import java.util.List;

/**
 * Description: 带View重用的PagerAdapter
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * Items of this type skip the pool: getView gets null, and their destroyed views are not kept.
     */
    static final int IGNORE_ITEM_VIEW_TYPE = -1;

    private final RecycleBin recycleBin;

    // 页数据发生变化时的回调
    private DataChangeListener dataChangeListener;

    public DataChangeListener getDataChangeListener() {
        return dataChangeListener;
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }


    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    RecyclingPagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        // This constructor calls getViewTypeCount before a subclass's fields are set, so an
        // override must return a constant.
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Views move to scrap before the listener runs and before the pager asks for items again.
        recycleBin.scrapActiveViews();
        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final int viewType = getItemViewType(position);
        final View view;
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            // 这里先到ScrapViews里面找，没找到再使用convertView==null判断来new
            final View scrapView = recycleBin.getScrapView(position, viewType);
            // scrapView may be null, or a view last shown at another position, so getView must
            // rebind it.
            view = getView(position, scrapView, container);
        } else {
            view = getView(position, null, container);
        }
        // The view returned by getView must have no parent, or addView throws.
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View) object;
        container.removeView(view);
        // The type is worked out again from the position when the item is destroyed, so it must
        // match what instantiateItem saw.
        final int viewType = getItemViewType(position);
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            recycleBin.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the page key.
        return view == o;
    }

    /**
     * Get a View that displays the data at the specified position in the data
     * set.
     * <p/>
     * You can make use of the convertView, which should be recycled if
     * possible.
     *
     * @param position    The position of the item within the adapter's data set of the item whose
     *                    view we want.
     * @param convertView The old view to reuse, if possible, or null.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }


    public abstract void setPages(List<Page> pages);
    public abstract void setLoading(boolean isLoading);
    public abstract int getRealCount();

    protected OnPageClickListener onPageClickListener;

    public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    public interface OnPageClickListener {
        void onPageClick(int position, Page page);
    }
    /**
     * 数据集发生变化（notifyDataSetChanged）时调用
     */
    public interface DataChangeListener {
        void onDataChanged();
    }
}
