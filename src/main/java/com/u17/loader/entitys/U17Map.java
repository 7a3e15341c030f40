/*
 * A key/value pair with an optional id that can be parceled and copied. Only key and val cross a
 * Parcel, so id is null after a round trip. setKey returns this so calls can be chained.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

@SuppressFBWarnings(value = "UWF_UNWRITTEN_FIELD")
public class U17Map implements Parcelable, Cloneable {

    private String id;
    private String key;
    private String val;

    public U17Map(){
    }

    /**
     * Returns this for chaining, while setVal returns void, so setVal can only end a chain.
     */
    public U17Map setKey(String key) {
        this.key = key;
        return this;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }

    @Override
    public String toString() {
        return "U17Map{" +
                "key='" + key + '\'' +
                ", val='" + val + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is not written, and the Parcel constructor reads key then val in this same order.
        dest.writeString(this.key);
        dest.writeString(this.val);
    }

    protected U17Map(Parcel in) {
        this.key = in.readString();
        this.val = in.readString();
    }

    public static final Parcelable.Creator<U17Map> CREATOR = new Parcelable.Creator<U17Map>() {
        @Override
        public U17Map createFromParcel(Parcel source) {
            return new U17Map(source);
        }

        @Override
        public U17Map[] newArray(int size) {
            return new U17Map[size];
        }
    };

    /**
     * Makes a shallow field copy. The fields are Strings, so the copy shares the same values.
     * Because the class implements Cloneable, Object.clone does not throw here, and the null
     * return is not reached.
     */
    public U17Map getCopy(){
        try {
            return (U17Map)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
