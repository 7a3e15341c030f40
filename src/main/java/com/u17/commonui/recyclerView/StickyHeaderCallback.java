/*
 * Gives StickyHeaderDecoration a group tag for each position, where an empty tag means no header,
 * and creates and binds the header holders.
 */
package com.u17.commonui.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 用作StickyHeaderDecoration的回调,获取header对应的分组,以及将对应的ViewHolder与相关数据绑定.
 *
 * @param <T> header的ViewHolder类型.
 */
public interface StickyHeaderCallback<T extends RecyclerView.ViewHolder> {
    String getHeaderTag(int position);

    T createHeaderViewHolder(ViewGroup parent);

    void bindHeaderViewHolder(T holder, int position);
}
