package com.u17.commonui.flowtags;

import android.view.View;

/**
 * 标签点击回调
 */
public interface FlowTagClickListener {
    void onTagClick(FlowTagLayout parent, View view, int position);
}
