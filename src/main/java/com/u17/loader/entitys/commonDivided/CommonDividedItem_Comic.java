/*
 * Describes one comic or novel cell of a divided list: cover, titles, update icon and type, ids,
 * discount and original prices, and a start and end time, all read through getters only. Its only
 * logic picks a layout constant from belongUiType and position, both inherited from
 * CommonDividedItem.
 */
package com.u17.loader.entitys.commonDivided;

public class CommonDividedItem_Comic extends CommonDividedItem {
    private String cover;
    private String title;
    private String subTitle;
    private String updateTypeIcon;
    private int comicId;
    private int novelId;
    private int discountPrice;
    private int oriPrice;
    private long startTime;
    private long endTime;
    private int updateType;

    /**
     * The row layout follows the module's uiType (NewBoutiqueFragment's span sizes): 1 and 8 two per row, 2, 3 and 7
     * three per row, 4 one two-thirds cover first and then three per row, 5 and 6 one horizontal list.
     */
    @Override
    public int getDividedUIType() {
        switch (belongUiType) {
            case 1: case 8: return DIVIDEDUITYPE_COVER_WITH_TEXT_WEIGHT12;
            // Case 4 has no return when position is not 0, so control falls through into the
            // weight-1/3 case. Position 0 gives WEIGHT23, and position 1 gives WEIGHT13.
            case 4: if (position == 0) return DIVIDEDUITYPE_COVER_WITH_TEXT_WEIGHT23;
            case 2: case 3: case 7: return DIVIDEDUITYPE_COVER_WITH_TEXT_WEIGHT13;
            case 5: return DIVIDEDUITYPE_HORIZONTAL_RECYCLER_COUNT_DOWN;
            case 6: return DIVIDEDUITYPE_HORIZONTAL_RECYCLER;
            // Any other belongUiType keeps whatever dividedUIType the base class holds.
            default: return dividedUIType;
        }
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getUpdateTypeIcon() {
        return updateTypeIcon;
    }

    public int getComicId() {
        return comicId;
    }

    public int getNovelId() {
        return novelId;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public int getOriPrice() {
        return oriPrice;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getUpdateType() {
        return updateType;
    }

}
