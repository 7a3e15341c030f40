/*
 * Base class for recommendation rows. It carries only an itemViewType code, meant to be one of the
 * ITEM_VIEW_TYPE constants, and parcels that single int. Subclasses that add fields supply their
 * own CREATOR and writeToParcel. The CREATOR here always produces a plain RecommendBaseItem.
 */
package com.u17.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推荐分类的基类
 *
 */
public class RecommendBaseItem implements Parcelable {
    /**
     * 3X2 141*179
     */
    public static final int ITEM_VIEW_TYPE_3X2_141x179 = 0;

    /**
     * 2X2 209*146 无标题
     */
    public static final int ITEM_VIEW_TYPE_2X2_209x146_NO_TITLE = 1;

    /**
     * 画廊：多图广告图+文字头条
     */
    public static final int ITEM_VIEW_TYPE_GALLERY = 2;

    /**
     * 限时免费
     */
    public static final int ITEM_VIEW_TYPE_LIMIT_TIME_FREE = 3;

    /**
     * 每日签到
     */
    public static final int ITEM_VIEW_TYPE_SIGN_IN = 4;

    public static Parcelable.Creator<RecommendBaseItem> CREATOR = new Creator<RecommendBaseItem>() {
        @Override
        public RecommendBaseItem createFromParcel(Parcel source) {
            RecommendBaseItem item = new RecommendBaseItem();
            item.setItemViewType(source.readInt());

            return item;
        }

        @Override
        public RecommendBaseItem[] newArray(int size) {
            return new RecommendBaseItem[size];
        }
    };

    /**
     * The field is protected so subclasses can reach it directly. It defaults to 0, which equals
     * ITEM_VIEW_TYPE_3X2_141x179 when never set.
     */
    protected int itemViewType;

    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemViewType);
    }
}
