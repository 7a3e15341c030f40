/*
 * Runs later, once the soft keyboard is gone: it attaches the top view, shows the emotion panel
 * and then turns on the top view's dispatch switch if the top view exists.
 */
package com.u17.phone.ui.widget;

/**
 * 软键盘收起后（延迟执行）换上表情面板，并让顶层视图接管面板外的点击
 */
class ShowKeyboardRunnable implements Runnable {

    private final InputWidget widget;

    ShowKeyboardRunnable(InputWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        widget.attachTopView();
        widget.showEmotionPanel();
        if (widget.topView != null) {
            widget.topView.setDispatchSwitch(true);
        }
    }
}
