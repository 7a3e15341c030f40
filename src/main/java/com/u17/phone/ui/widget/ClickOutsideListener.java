/*
 * Closes both the soft keyboard and the emotion panel of one InputWidget each time its top view
 * reports a click outside.
 */
package com.u17.phone.ui.widget;

/**
 * 点击输入框以外（或按返回键）时收起软键盘和表情面板
 */
class ClickOutsideListener implements InputWidgetTopView.OnClickOutsideListener {

    private final InputWidget widget;

    ClickOutsideListener(InputWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onOutsideClick() {
        widget.hideKeyboard();
        widget.hideEmotionPanel();
    }
}
