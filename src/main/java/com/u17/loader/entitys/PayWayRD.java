/*
 * Carries a recharge method's scheme, SP number and SMS text, and can be passed between Android
 * components as a Parcelable. writeToParcel writes the three strings in the same order that the
 * Parcel constructor reads them, so any new field must be written and read at the same position.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 充值方式
 */
public class PayWayRD implements Parcelable {

    public String scheme;
    public String spnumber;
    public String sms_msg;

    protected PayWayRD(Parcel in) {
        scheme = in.readString();
        spnumber = in.readString();
        sms_msg = in.readString();
    }

    public static final Creator<PayWayRD> CREATOR = new Creator<PayWayRD>() {
        @Override
        public PayWayRD createFromParcel(Parcel in) {
            return new PayWayRD(in);
        }

        @Override
        public PayWayRD[] newArray(int size) {
            return new PayWayRD[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scheme);
        dest.writeString(spnumber);
        dest.writeString(sms_msg);
    }

}
