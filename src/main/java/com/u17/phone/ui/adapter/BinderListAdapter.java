/*
 * Backs a list with a private copy of the items and a per-item state map, while an ItemBinder
 * builds each row. setData copies the data and states, then sorts with the comparator registered
 * for the current sort mode; setSortMode re-sorts the same list. Selection helpers only move items
 * between normal and selected and leave disabled ones alone. States are keyed by the item itself,
 * so items need equals and hashCode that identify them. An item with no entry reads as normal.
 */
package com.u17.phone.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表的通用 adapter：每个条目的视图由 ItemBinder 创建与绑定；条目可按 setSortMode 选的排序器排序，
 * 每个条目有一个状态（普通、选中、不可选），编辑模式下可全选、取消选择。
 *
 * @param <T> 条目的类型
 */
public class BinderListAdapter<T> extends BaseAdapter {

    /** 普通 */
    public static final int STATE_NORMAL = 1;
    /** 选中 */
    public static final int STATE_SELECTED = 2;
    /** 不可选（如已下载） */
    public static final int STATE_DISABLED = 3;

    /** 编辑（可选择）模式 */
    public static final int MODE_EDIT = 0;
    /** 普通模式 */
    public static final int MODE_NORMAL = 1;

    /** 创建、绑定条目的视图 */
    public interface ItemBinder<T> {
        /** 绑定到 adapter 时调用一次 */
        void onAttach(BinderListAdapter<T> adapter);

        /**
         * Called for each visible row with this adapter and the item at position; the returned
         * view is used as the row.
         */
        View getView(BinderListAdapter<T> adapter, int position, T item, View convertView, ViewGroup parent);
    }

    private final ItemBinder<T> binder;
    private final List<T> items = new ArrayList<T>();
    /**
     * Only items with a non-normal state need an entry; missing keys read as STATE_NORMAL through
     * getState.
     */
    private final Map<T, Integer> states = new HashMap<T, Integer>();
    /**
     * Keyed by sort mode; may be null, in which case nothing is sorted.
     */
    private SparseArray<Comparator<T>> comparators;
    /**
     * Starts at 0, so a comparator registered under 0 applies to the first setData.
     */
    private int sortMode = 0;
    private int mode = MODE_NORMAL;

    public BinderListAdapter(ItemBinder<T> binder) {
        this.binder = binder;
        // The binder is attached before any data is set, so onAttach sees an empty adapter.
        binder.onAttach(this);
    }

    /**
     * @param data        条目
     * @param comparators 各排序方式的排序器，可为null
     * @param itemStates  各条目的状态，可为null（都为普通）
     */
    public void setData(List<T> data, SparseArray<Comparator<T>> comparators, Map<T, Integer> itemStates) {
        // Items and states are replaced rather than merged, so states from an earlier data set do
        // not carry over.
        items.clear();
        states.clear();
        if (data != null) {
            items.addAll(data);
        }
        if (itemStates != null) {
            states.putAll(itemStates);
        }
        this.comparators = comparators;
        sort();
        notifyDataSetChanged();
    }

    public int getSortMode() {
        return sortMode;
    }

    /** 按 sortMode 对应的排序器重新排序 */
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
        sort();
        notifyDataSetChanged();
    }

    private void sort() {
        // A sort mode with no comparator leaves the current order unchanged.
        Comparator<T> comparator = comparators == null ? null : comparators.get(sortMode);
        if (comparator != null) {
            // Collections.sort is stable, so items that compare equal keep their previous order.
            Collections.sort(items, comparator);
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * 切换编辑、普通模式
     *
     * @param itemStates 新的条目状态，为null时清除选择
     */
    public void setMode(int mode, Map<T, Integer> itemStates) {
        this.mode = mode;
        // Passing states replaces the whole map. Null keeps disabled items and only turns
        // selections back to normal.
        if (itemStates != null) {
            states.clear();
            states.putAll(itemStates);
        } else {
            clearSelectionStates();
        }
        notifyDataSetChanged();
    }

    public int getState(T item) {
        Integer state = states.get(item);
        return state == null ? STATE_NORMAL : state;
    }

    public void setState(T item, int state) {
        // Setting STATE_NORMAL still stores an entry; it reads the same as a missing one.
        states.put(item, state);
        notifyDataSetChanged();
    }

    /** 切换条目的选中状态（不可选的条目不变） */
    public void toggleSelection(T item) {
        int state = getState(item);
        // Disabled items match neither branch, so they stay unchanged.
        if (state == STATE_NORMAL) {
            setState(item, STATE_SELECTED);
        } else if (state == STATE_SELECTED) {
            setState(item, STATE_NORMAL);
        }
    }

    /** 选中所有可选的条目 */
    public void selectAll() {
        for (T item : items) {
            if (getState(item) == STATE_NORMAL) {
                // Writes straight into the map and notifies once after the loop, not once per item
                // through setState.
                states.put(item, STATE_SELECTED);
            }
        }
        notifyDataSetChanged();
    }

    /** 取消所有选择 */
    public void clearSelection() {
        clearSelectionStates();
        notifyDataSetChanged();
    }

    private void clearSelectionStates() {
        for (T item : items) {
            if (getState(item) == STATE_SELECTED) {
                states.put(item, STATE_NORMAL);
            }
        }
    }

    /** 可选的条目是否都已选中（没有可选的条目时为false） */
    public boolean isAllSelected() {
        // The loop stops at the first normal item, and disabled items are skipped. For example,
        // selected, disabled, selected gives true, while disabled, disabled gives false because
        // nothing is selectable.
        boolean hasSelectable = false;
        for (T item : items) {
            int state = getState(item);
            if (state == STATE_NORMAL) {
                return false;
            }
            if (state == STATE_SELECTED) {
                hasSelectable = true;
            }
        }
        return hasSelectable;
    }

    /**
     * The result follows the current sorted order.
     */
    public ArrayList<T> getSelectedItems() {
        ArrayList<T> selected = new ArrayList<T>();
        for (T item : items) {
            if (getState(item) == STATE_SELECTED) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * Returns the internal list itself, so changing it skips sorting and notification.
     */
    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change when the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return binder.getView(this, position, items.get(position), convertView, parent);
    }
}
