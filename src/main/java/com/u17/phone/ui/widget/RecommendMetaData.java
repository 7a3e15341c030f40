/*
 * Holds the layout description of a recommendation block: a grid measured in column widths, a
 * total height in units, and an ordered list of cards. Each RecommendCard pairs a grid position
 * (column, row) and a stack index with a CardItemInfo that gives its span in units and its cover
 * ratio. The stacked flag only records which placement a consumer should use, since this class
 * does no layout itself.
 */
package com.u17.phone.ui.widget;

import java.util.ArrayList;

/**
 * 推荐卡片的排布：以列宽为单位的网格（列数、总高度单位），每张卡片的位置与大小；
 * 堆叠模式下卡片自下而上一张叠一张，位置只看堆叠序号
 */
public class RecommendMetaData {

    private final int columnCount;
    private final int heightUnits;
    private final boolean stacked;
    /**
     * Cards keep the order they were added in. getCard throws for any index outside 0 to
     * getCardCount() - 1.
     */
    private final ArrayList<RecommendCard> cards = new ArrayList<RecommendCard>();

    public RecommendMetaData(int columnCount, int heightUnits, boolean stacked) {
        this.columnCount = columnCount;
        this.heightUnits = heightUnits;
        this.stacked = stacked;
    }

    public void addCard(RecommendCard card) {
        cards.add(card);
    }

    public int getCardCount() {
        return cards.size();
    }

    public RecommendCard getCard(int index) {
        return cards.get(index);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getHeightUnits() {
        return heightUnits;
    }

    public boolean isStacked() {
        return stacked;
    }

    /** 堆叠的卡片数（每张卡片一层） */
    public int getStackCount() {
        // This equals getCardCount, because every card takes exactly one layer.
        return cards.size();
    }

    /** 一张卡片在网格中的位置（列、行，或堆叠序号）与它的样式 */
    public static class RecommendCard {
        private final int column;
        private final int row;
        private final int stackIndex;
        private final CardItemInfo itemInfo;

        public RecommendCard(int column, int row, int stackIndex, CardItemInfo itemInfo) {
            this.column = column;
            this.row = row;
            this.stackIndex = stackIndex;
            this.itemInfo = itemInfo;
        }

        public int getColumn() {
            return column;
        }

        public int getRow() {
            return row;
        }

        public int getStackIndex() {
            return stackIndex;
        }

        public CardItemInfo getItemInfo() {
            return itemInfo;
        }
    }

    /** 卡片的样式：占几列、几个高度单位，封面高宽比（高/宽） */
    public static class CardItemInfo {
        private final int widthUnits;
        private final int heightUnits;
        /**
         * Height divided by width, so 179/141 is about 1.27 for a cover 141 wide and 179 tall.
         */
        private final float thumbnailAspectRatio;

        public CardItemInfo(int widthUnits, int heightUnits, float thumbnailAspectRatio) {
            this.widthUnits = widthUnits;
            this.heightUnits = heightUnits;
            this.thumbnailAspectRatio = thumbnailAspectRatio;
        }

        public int getWidthUnits() {
            return widthUnits;
        }

        public int getHeightUnits() {
            return heightUnits;
        }

        public float getThumbnailAspectRatio() {
            return thumbnailAspectRatio;
        }
    }
}
