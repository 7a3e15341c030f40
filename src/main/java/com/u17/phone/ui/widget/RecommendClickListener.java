package com.u17.phone.ui.widget;

/**
 * 推荐卡片的点击：position 为卡片在 RecommendMetaData 中的序号
 */
public interface RecommendClickListener {
    void onRecommendItemClick(RecommendItemContentView contentView, int position);
}
