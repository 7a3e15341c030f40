/*
 * Adapter base that forwards BaseRecyclerAdapter's onCreateItem and onBindItem hooks to the
 * abstract onCreateItemViewHolder and onBindItemViewHolder. It maps getItemViewType and
 * getItemCount to the overridable getItemType and getDataItemCount. It also exposes animation and
 * refresh operations under older names. itemListener routes events from controls inside a row to
 * itemClickListener.
 */
package com.u17.commonui.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 旧列表Adapter的基类，建立在BaseRecyclerAdapter之上：子类在onCreateItemViewHolder中创建ViewHolder，
 * 在onBindItemViewHolder中绑定数据，多种item时覆写getItemType，条数不等于数据数时覆写getDataItemCount.
 * 点击监听即BaseRecyclerAdapter.OnItemClickListener.
 *
 * @param <T>  数据的类型.
 * @param <VH> ViewHolder类型.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<T, VH> {
    /**
     * item内部控件的事件(如输入、勾选)监听，由子类在控件事件中回调：交给setOnItemClickListener设置的监听，view为发生事件的控件.
     */
    protected final OnItemEventListener itemListener = new OnItemEventListener() {
        @Override
        public void onItemEvent(View view, int value) {
            // Events raised before a click listener is set are dropped.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, value);
            }
        }
    };

    public BaseRecyclerViewAdapter(Context context) {
        super(context);
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(VH holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindItem(VH holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    /**
     * 数据position对应的ViewType，默认只有一种.
     */
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    /**
     * 列表条数，默认为数据条数.
     */
    public int getDataItemCount() {
        // Must call super, not getItemCount, because getItemCount is overridden to call this
        // method and would recurse.
        return super.getItemCount();
    }

    @Override
    public int getItemCount() {
        return getDataItemCount();
    }

    /**
     * 非0时随滑动方向做item进入动画，即getAnimationType.
     */
    public int getInterpolatorType() {
        return getAnimationType();
    }

    /**
     * 滑动方向改变时调用：OnRecyclerViewScrollListener.DIRECTION_FORWARD(1)从下方进入，DIRECTION_BACKWARD(0)从上方进入.
     */
    public void setAnimationType(int slideDirection) {
        setAnimationMode(slideDirection);
    }

    /**
     * 追加一页数据，按追加的范围通知刷新.
     */
    public void addItems(List<T> list) {
        // Does nothing for a null backing list or an empty or null page. The start index is read
        // before addAll, so only the new rows are notified: with 10 existing and 5 added, the
        // range is (10, 5).
        if (items != null && list != null && !list.isEmpty()) {
            int start = items.size();
            items.addAll(list);
            onItemRangeInserted(start, list.size());
        }
    }

    public void addItem(T item) {
        // Single items go through the base class's appendItem rather than the range logic above.
        appendItem(item);
    }

    public void refreshItem(int position) {
        onItemChanged(position);
    }

    public void refreshAll() {
        // Full rebind of every row. notifyDataChanged below does the same.
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public interface OnItemEventListener {
        /**
         * @param view  发生事件的控件
         * @param value 子类定义的值，如position或数据id
         */
        void onItemEvent(View view, int value);
    }
}
