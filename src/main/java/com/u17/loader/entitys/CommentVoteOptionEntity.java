/*
 * Holds one vote option of a comment: option id, name, vote total and a selected flag. Only the
 * flag can change, either set to a given value or flipped. The class is Parcelable and carries the
 * flag along.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentVoteOptionEntity implements Parcelable {
    private boolean selected;
    private int option_id;
    private String name;
    private int total;

    public CommentVoteOptionEntity() {
    }

    public int getOption_id() {
        return option_id;
    }

    public String getName() {
        return name;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Flips selected, as MyVoteItem.setSelect does. Use setSelected for a fixed value.
     */
    public void setSelect() {
        selected = !selected;
    }

    protected CommentVoteOptionEntity(Parcel in) {
        // Selected is read first, as a byte where nonzero means true, matching the first write in
        // writeToParcel. The id, name and total follow in that order.
        selected = in.readByte() != 0;
        option_id = in.readInt();
        name = in.readString();
        total = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(option_id);
        dest.writeString(name);
        dest.writeInt(total);
    }

    /**
     * CREATOR builds an option through the protected constructor, so that constructor's read order
     * and writeToParcel's write order must stay in step.
     */
    public static final Creator<CommentVoteOptionEntity> CREATOR = new Creator<CommentVoteOptionEntity>() {
        @Override
        public CommentVoteOptionEntity createFromParcel(Parcel in) {
            return new CommentVoteOptionEntity(in);
        }

        @Override
        public CommentVoteOptionEntity[] newArray(int size) {
            return new CommentVoteOptionEntity[size];
        }
    };
}
