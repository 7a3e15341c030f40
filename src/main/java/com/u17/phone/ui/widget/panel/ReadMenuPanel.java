package com.u17.phone.ui.widget.panel;

/**
 * 阅读菜单的选项面板
 */
public class ReadMenuPanel {

    /** 选中了菜单中的第 which 项 */
    public interface OnItemSelectedListener {
        void onItemSelected(int which);
    }
}
