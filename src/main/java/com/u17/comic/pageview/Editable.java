package com.u17.comic.pageview;

/**
 * 可进入编辑（删除）状态的页面
 */
public interface Editable {

    boolean isEditable();

    void setEditable(boolean editable);

    /**
     * 编辑状态下条目的点击回调
     */
    interface EditClickListner {

        /**
         * @param obj             被点击的条目（视图或数据）
         * @param isMutiEditState 是否处于多选编辑状态
         */
        void editClick(Object obj, boolean isMutiEditState);
    }
}
