/*
 * A LinearLayoutManager that saves no instance state, so a recreated list starts from its first
 * item.
 */
package com.u17.commonui.recyclerView.autoScroll;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * AutoPollRecyclerView 使用的LayoutManager：线性排列，滚动位置不随页面状态保存，
 * 每次重建都从第一行开始自动滚动。
 */
public class AutoPollLayoutManager extends LinearLayoutManager {

    public AutoPollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public android.os.Parcelable onSaveInstanceState() {
        // Returning null leaves nothing for the list to restore after recreation.
        return null;
    }
}
