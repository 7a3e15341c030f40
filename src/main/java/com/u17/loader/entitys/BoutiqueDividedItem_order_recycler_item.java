/*
 * One entry of an update list, carrying a comic id, name, covers at several sizes and a
 * time-until-update text.
 */
package com.u17.loader.entitys;

public class BoutiqueDividedItem_order_recycler_item extends BoutiqueDividedItem {

    private int comicId;

    private String name;  //漫画名称

    private String xxxHighCover;    //xxx分辨率封面

    private String xHighCover;    //x分辨率封面

    private String highCover;    //高分辨率封面

    private String cover;      //生产分辨率封面，不适用。

    private String soonTime;    //多长时间后更新

    /**
     * Only this field has a setter; the others have getters alone and stay null or 0 unless filled
     * from outside this class, and no constructor sets the base UI or action type.
     */
    private boolean isOrder;    //是否已经订阅(用于即将上线)

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getComicId() {
        return comicId;
    }

    public boolean isOrder() {
        return isOrder;
    }

    public void setOrder(boolean order) {
        isOrder = order;
    }

    public String getXxxhighCover() {
        return xxxHighCover;
    }

    public String getXhighCover() {
        return xHighCover;
    }

    public String getHighCover() {
        return highCover;
    }

    public String getSoonTime() {
        return soonTime;
    }
}
