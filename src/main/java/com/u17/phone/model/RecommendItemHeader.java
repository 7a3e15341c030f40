/*
 * A recommendation row that bundles a list of RecommendElement gallery entries with a list of
 * TextNotifyItem text entries. getItemViewType is overridden to return ITEM_VIEW_TYPE_GALLERY
 * whatever the stored field holds, so the int that createFromParcel reads back is stored but never
 * changes what the getter reports. Parceling writes the type int, then the gallery list, then the
 * text list, and the CREATOR reads them in that same order through each element type's own
 * CREATOR.
 */
package com.u17.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 头条和滚动条
 *
 */
public class RecommendItemHeader extends RecommendBaseItem {

    public static final Parcelable.Creator<RecommendItemHeader> CREATOR = new Creator<RecommendItemHeader>() {
        @Override
        public RecommendItemHeader[] newArray(int size) {
            return new RecommendItemHeader[size];
        }

        @Override
        public RecommendItemHeader createFromParcel(Parcel source) {
            RecommendItemHeader header = new RecommendItemHeader();
            header.setItemViewType(source.readInt());

            ArrayList<RecommendElement> galleryItems = new ArrayList<>();
            // readTypedList fills the fresh ArrayList passed in, so the header always ends up
            // holding a list object for each of the two fields after unparceling.
            source.readTypedList(galleryItems, RecommendElement.CREATOR);
            header.setGalleryItems(galleryItems);

            ArrayList<TextNotifyItem> textItems = new ArrayList<>();
            source.readTypedList(textItems, TextNotifyItem.CREATOR);
            header.setTextItems(textItems);

            return header;
        }
    };

    private ArrayList<RecommendElement> galleryItems;
    private ArrayList<TextNotifyItem> textItems;

    @Override
    public int getItemViewType() {
        return ITEM_VIEW_TYPE_GALLERY;
    }

    public ArrayList<RecommendElement> getGalleryItems() {
        return galleryItems;
    }

    public void setGalleryItems(ArrayList<RecommendElement> galleryItems) {
        this.galleryItems = galleryItems;
    }

    public ArrayList<TextNotifyItem> getTextItems() {
        return textItems;
    }

    public void setTextItems(ArrayList<TextNotifyItem> textItems) {
        this.textItems = textItems;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getItemViewType());
        dest.writeTypedList(galleryItems);
        dest.writeTypedList(textItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
