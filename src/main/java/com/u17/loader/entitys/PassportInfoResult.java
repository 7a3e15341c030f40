/*
 * Holds account details (type, name, session key, phone and mail) and moves them between Android
 * components as a Parcel. Type and name can be changed after construction, while sesionkey, phone
 * and mail are filled only by the Parcel constructor here. Writing and reading the Parcel must
 * keep the same field order.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class PassportInfoResult implements Parcelable {
    private int type;
    private String name;
    private String sesionkey;
    private String phone;
    private String mail;

    public PassportInfoResult() {
    }

    public String getSesionkey() {
        return sesionkey;
    }

    public int getType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }

    public String getMail() {
        return mail;
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The order is one int, then four strings. Reading name and sesionkey swapped would give each
     * field the other's value without any error being raised.
     */
    protected PassportInfoResult(Parcel in) {
        type = in.readInt();
        name = in.readString();
        sesionkey = in.readString();
        phone = in.readString();
        mail = in.readString();
    }

    /**
     * Returning 0 means no file descriptors are among the written contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(sesionkey);
        dest.writeString(phone);
        dest.writeString(mail);
    }

    public static final Creator<PassportInfoResult> CREATOR = new Creator<PassportInfoResult>() {
        @Override
        public PassportInfoResult createFromParcel(Parcel in) {
            return new PassportInfoResult(in);
        }

        @Override
        public PassportInfoResult[] newArray(int size) {
            return new PassportInfoResult[size];
        }
    };
}
