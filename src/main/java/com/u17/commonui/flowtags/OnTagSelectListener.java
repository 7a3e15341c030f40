package com.u17.commonui.flowtags;

import java.util.List;

/**
 * 可选模式下选中标签变化的回调，selectedList为选中标签的位置
 */
public interface OnTagSelectListener {
    void onTagSelected(FlowTagLayout parent, List<Integer> selectedList);
}
