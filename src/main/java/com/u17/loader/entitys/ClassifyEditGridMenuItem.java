/*
 * Holds one entry of a classify edit grid menu: a title flag, a display name and an argument name
 * with an int value. It is a mutable bean that also implements Parcelable, so it can be written to
 * a Parcel and rebuilt through CREATOR.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassifyEditGridMenuItem implements Parcelable {
    private boolean title;
    private String name;
    private String argName;
    private int argVal;

    public ClassifyEditGridMenuItem() {
    }

    public String getName() {
        return name;
    }

    public boolean isTitle() {
        return title;
    }

    public String getArgName() {
        return argName;
    }

    public int getArgVal() {
        return argVal;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setArgName(String argName) {
        this.argName = argName;
    }

    public void setArgVal(int argVal) {
        this.argVal = argVal;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: flag, name, argName, argVal.
     * Reordering either side corrupts every field after the change.
     */
    protected ClassifyEditGridMenuItem(Parcel in) {
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        title = in.readByte() != 0;
        name = in.readString();
        argName = in.readString();
        argVal = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (title ? 1 : 0));
        dest.writeString(name);
        dest.writeString(argName);
        dest.writeInt(argVal);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances. newArray only allocates,
     * so its slots start null.
     */
    public static final Creator<ClassifyEditGridMenuItem> CREATOR = new Creator<ClassifyEditGridMenuItem>() {
        @Override
        public ClassifyEditGridMenuItem createFromParcel(Parcel in) {
            return new ClassifyEditGridMenuItem(in);
        }

        @Override
        public ClassifyEditGridMenuItem[] newArray(int size) {
            return new ClassifyEditGridMenuItem[size];
        }
    };
}
