/*
 * Holds what every row binder here needs: the hosting activity, the cover cache name, the image
 * fetcher and the options menu listener. Subclasses implement getView to inflate or rebind one row
 * and wire its buttons to these shared objects.
 */
package com.u17.phone.ui.adapter.binder;

import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.phone.manager.MenuClickListener;
import com.u17.phone.ui.BaseActivity;

/**
 * FavoriteListAdapter 的条目视图：创建并绑定一行；行上的"更多"按钮交给 MenuClickListener
 *
 * @param <T> 条目的类型
 */
public abstract class ListItemBinder<T> {

    protected final BaseActivity activity;
    /** 封面图片缓存的子目录名（空为默认） */
    protected final String cacheName;
    protected final ImageFetcher imageFetcher;
    /**
     * May be null; the subclasses here check it before every call.
     */
    protected final MenuClickListener<T> menuClickListener;

    /** visibleCount（每屏大约显示的行数）由调用处给出，这里不用 */
    public ListItemBinder(BaseActivity activity, String cacheName, ImageFetcher imageFetcher, int visibleCount,
                          MenuClickListener<T> menuClickListener) {
        this.activity = activity;
        this.cacheName = cacheName;
        this.imageFetcher = imageFetcher;
        this.menuClickListener = menuClickListener;
    }

    /**
     * Called once per visible row; the implementations here inflate a row when convertView is null
     * and otherwise rebind the recycled one completely.
     */
    public abstract View getView(int position, T item, View convertView, ViewGroup parent);
}
