/*
 * Builds a non-stacked six-column layout with one row of cards, each two columns wide and three
 * units tall, all sharing one CardItemInfo.
 */
package com.u17.phone.ui.widget;

/**
 * 读完一话后的推荐：一行三本漫画，封面 141x179（见 RecommendBaseItem 的 3X2 141*179）加标题
 */
public class RecommendMetaDataFactory {

    private static final int COLUMNS = 6;
    private static final int CARD_WIDTH_UNITS = 2;
    private static final int CARD_HEIGHT_UNITS = 3;
    private static final float COVER_ASPECT_RATIO = 179f / 141f;

    public static RecommendMetaData create() {
        RecommendMetaData metaData = new RecommendMetaData(COLUMNS, CARD_HEIGHT_UNITS, false);
        RecommendMetaData.CardItemInfo info =
                new RecommendMetaData.CardItemInfo(CARD_WIDTH_UNITS, CARD_HEIGHT_UNITS, COVER_ASPECT_RATIO);
        // 6 / 2 gives three cards, at columns 0, 2 and 4, with stack indices 0, 1 and 2.
        for (int i = 0; i < COLUMNS / CARD_WIDTH_UNITS; i++) {
            metaData.addCard(new RecommendMetaData.RecommendCard(i * CARD_WIDTH_UNITS, 0, i, info));
        }
        return metaData;
    }
}
