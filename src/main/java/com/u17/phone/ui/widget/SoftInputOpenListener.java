/*
 * Keeps the soft keyboard and the emotion panel apart by hiding the panel whenever the top view
 * reports that the keyboard has appeared.
 */
package com.u17.phone.ui.widget;

/**
 * 软键盘弹出时收起表情面板（两者不同时显示）
 */
class SoftInputOpenListener implements InputWidgetTopView.OnSoftInputListener {

    private final InputWidget widget;

    SoftInputOpenListener(InputWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onSoftInputShown() {
        widget.hideEmotionPanel();
    }

    /**
     * Hiding the keyboard leaves the panel as it is.
     */
    @Override
    public void onSoftInputHidden() {
    }
}
