/*
 * Holds a generic list of rows plus a set of selected items for an edit mode, and delegates row
 * views to a ListItemBinder. setData and setItems load data without notifying; refresh then sorts
 * with the current comparator and redraws, so callers use them in that order. Selection is kept in
 * a HashSet keyed by the items' equals and hashCode, and getView reapplies it to each recycled
 * row.
 */
package com.u17.phone.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.phone.ui.adapter.binder.ListItemBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 书架、下载列表的 adapter：条目按 comparator 排序，视图由 ListItemBinder 创建与绑定
 *
 * @param <T> 条目的类型
 */
public class FavoriteListAdapter<T> extends BaseAdapter {

    private ListItemBinder<T> binder;
    private Comparator<T> comparator;
    private final List<T> items = new ArrayList<T>();
    private final HashSet<T> selected = new HashSet<T>();

    public FavoriteListAdapter(ListItemBinder<T> binder, Comparator<T> comparator) {
        this.binder = binder;
        this.comparator = comparator;
    }

    public void setBinder(ListItemBinder<T> binder) {
        this.binder = binder;
    }

    public void setComparator(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    /** 换上新数据（显示前需调用 refresh） */
    public void setData(List<T> data) {
        items.clear();
        // Selections for items missing from the new data are dropped, while selections for items
        // still present are kept; a null list clears every selection.
        selected.retainAll(data == null ? new ArrayList<T>() : data);
        if (data != null) {
            items.addAll(data);
        }
    }

    /** 排序并重绘 */
    public void refresh() {
        if (comparator != null) {
            Collections.sort(items, comparator);
        }
        notifyDataSetChanged();
    }

    /** 同 setData */
    public void setItems(List<T> data) {
        setData(data);
    }

    /** 编辑模式下切换一行的选中状态 */
    public void setSelected(int position, View view) {
        T item = items.get(position);
        // remove returns false when the item was not selected, so one call toggles the state:
        // selected becomes unselected and unselected becomes selected.
        if (!selected.remove(item)) {
            selected.add(item);
        }
        if (view != null) {
            view.setSelected(selected.contains(item));
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(T item) {
        return selected.contains(item);
    }



    /**
     * Unlike setData, clearData redraws at once.
     */
    public void clearData() {
        items.clear();
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * removeItem does not redraw; call refresh or notifyDataSetChanged afterwards.
     */
    public void removeItem(T item) {
        items.remove(item);
        selected.remove(item);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = items.get(position);
        View view = binder.getView(position, item, convertView, parent);
        // 复用的行视图带着上一条的选中状态，按本条重设
        view.setSelected(isSelected(item));
        return view;
    }
}
