package com.u17.phone.ui.fragment.comicshelf;

/**
 * 书架页的操作按钮（清空、同步等）被点击，由当前显示的书架 fragment 处理
 */
public interface ActionListener {
    /** @param actionNum 按钮的id */
    void onActionClick(int actionNum);
}
