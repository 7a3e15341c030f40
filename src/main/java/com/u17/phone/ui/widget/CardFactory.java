/*
 * Inflates recommendation cards from one layout, the v2 recommend card by default, and sets each
 * card's thumbnail aspect ratio from its item info. create inflates against the view given to
 * attach without adding the card to it, so the card gets that parent's layout params; before
 * attach the root is null.
 */
package com.u17.phone.ui.widget;

import android.view.LayoutInflater;

import com.u17.comic.phone.R;

/**
 * 创建推荐卡片（封面加标题）；attach 记下要放卡片的内容视图，卡片按它的布局参数创建
 */
public class CardFactory {

    private final int layoutId;
    private RecommendItemContentView parent;

    public CardFactory() {
        this(R.layout.v2_recommend_card);
    }

    public CardFactory(int layoutId) {
        this.layoutId = layoutId;
    }

    public void attach(RecommendItemContentView parent) {
        this.parent = parent;
    }

    public CardViewBase create(RecommendMetaData.CardItemInfo itemInfo, LayoutInflater inflater) {
        CardViewBase card = (CardViewBase) inflater.inflate(layoutId, parent, false);
        card.setThumbnailAspectRatio(itemInfo.getThumbnailAspectRatio());
        return card;
    }
}
