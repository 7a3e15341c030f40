/*
 * Holds the three lists of content for a game center (banners, grid items and list items) and
 * moves them between Android components as one Parcelable. writeToParcel writes the lists in a
 * fixed order: banners, then grid items, then list items. CREATOR reads them back in that same
 * order, each through its element type's CREATOR. If a list is added or moved, both sides must
 * change together, or later lists will be read from the wrong bytes.
 */
package com.u17.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GameCenterContent implements Parcelable
{
    ArrayList<GameBanner> banners;
    ArrayList<GameGridItem> gridItems;
    ArrayList<GameListItem> listItems;


    public ArrayList<GameBanner> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<GameBanner> banners) {
        this.banners = banners;
    }

    public ArrayList<GameGridItem> getGridItems() {
        return gridItems;
    }

    public void setGridItems(ArrayList<GameGridItem> gridItems) {
        this.gridItems = gridItems;
    }

    public ArrayList<GameListItem> getListItems() {
        return listItems;
    }

    public void setListItems(ArrayList<GameListItem> listItems) {
        this.listItems = listItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in createFromParcel.
        dest.writeTypedList(banners);
        dest.writeTypedList(gridItems);
        dest.writeTypedList(listItems);
    }

    public static final Parcelable.Creator<GameCenterContent> CREATOR = new Parcelable.Creator<GameCenterContent>() {
        public GameCenterContent[] newArray(int size) {
            return new GameCenterContent[size];
        }

        public GameCenterContent createFromParcel(Parcel source) {
            // Fresh lists are created here and filled by readTypedList, so an unparcelled instance
            // holds the lists built in this method, not the sender's objects.
            GameCenterContent item = new GameCenterContent();
            ArrayList<GameBanner> banners = new ArrayList<GameBanner>();
            source.readTypedList(banners,GameBanner.CREATOR);
            item.setBanners(banners);
            ArrayList<GameGridItem> gridItems = new ArrayList<GameGridItem>();
            source.readTypedList(gridItems,GameGridItem.CREATOR);
            item.setGridItems(gridItems);
            ArrayList<GameListItem> listItems = new ArrayList<GameListItem>();
            source.readTypedList(listItems,GameListItem.CREATOR);
            item.setListItems(listItems);
            return item;
        }
    };
}
