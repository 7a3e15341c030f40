/*
 * Exchange result holding a message and an is_jump flag, which can travel in an Android Parcel.
 * writeToParcel writes msg first and then the flag as a byte of 1 or 0. The Parcel constructor
 * reads them back in that same order, and CREATOR uses that constructor to rebuild instances, so
 * the two orders must stay in step.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class VoucherExchangeEntity implements Parcelable {
    /**
     * @Field:兑换信息
     */
    private String msg;
    /**
     * @Field:兑换状态
     */
    private boolean is_jump;

    protected VoucherExchangeEntity(Parcel in) {
        msg = in.readString();
        // Any non-zero byte reads back as true, but writeToParcel only ever writes 1 or 0.
        is_jump = in.readByte() != 0;
    }

    public static final Creator<VoucherExchangeEntity> CREATOR = new Creator<VoucherExchangeEntity>() {
        @Override
        public VoucherExchangeEntity createFromParcel(Parcel in) {
            return new VoucherExchangeEntity(in);
        }

        @Override
        public VoucherExchangeEntity[] newArray(int size) {
            return new VoucherExchangeEntity[size];
        }
    };

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean is_jump() {
        return is_jump;
    }

    public void setIs_jump(boolean is_jump) {
        this.is_jump = is_jump;
    }

    @Override
    public String toString() {
        return "VoucherExchangeEntity{" +
                "msg='" + msg + '\'' +
                ", is_jump=" + is_jump +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
        dest.writeByte((byte) (is_jump ? 1 : 0));
    }
}
