/*
 * Forwards a click on one recommendation card to the content view's itemClickListener, together
 * with the card index fixed when this listener was created. If no listener is set, the click does
 * nothing.
 */
package com.u17.phone.ui.widget;

import android.view.View;

/**
 * 一张推荐卡片被点击：把卡片序号交给内容视图的 RecommendClickListener
 */
class ContentClickListener implements View.OnClickListener {

    private final RecommendItemContentView contentView;
    private final int position;

    ContentClickListener(RecommendItemContentView contentView, int position) {
        this.contentView = contentView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (contentView.itemClickListener != null) {
            contentView.itemClickListener.onRecommendItemClick(contentView, position);
        }
    }
}
