/*
 * Holds five int account figures and one long VIP timeout, and parcels them as the five ints
 * followed by the long. createFromParcel assigns the package-private fields directly, in the same
 * order writeToParcel emits them, so reordering either side corrupts every later value. Nothing is
 * range-checked, and every value is zero on a new instance.
 */
package com.u17.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *获取用户订阅信息
 */
public class ReplyUserOrderInfo implements Parcelable {

    public static final Creator<ReplyUserOrderInfo> CREATOR = new Creator<ReplyUserOrderInfo>() {
        @Override
        public ReplyUserOrderInfo createFromParcel(Parcel source) {
            ReplyUserOrderInfo replyUserOrderInfo = new ReplyUserOrderInfo();
            replyUserOrderInfo.mAlipayNum = source.readInt();
            replyUserOrderInfo.mGetCoin = source.readInt();
            replyUserOrderInfo.mCoinTotal = source.readInt();
            replyUserOrderInfo.mVipTimeSpan = source.readInt();
            replyUserOrderInfo.mTotalTicket = source.readInt();
            // readLong must pair with writeLong. This value is the last and only eight-byte item
            // in the sequence, so reading it with readInt would leave it wrong.
            replyUserOrderInfo.mVipTimeOut = source.readLong();
            return replyUserOrderInfo;
        }

        @Override
        public ReplyUserOrderInfo[] newArray(int size) {
            return new ReplyUserOrderInfo[size];
        }
    };

    int mAlipayNum;
    int mGetCoin;
    int mCoinTotal;
    int mVipTimeSpan; //vip剩余天数
    int mTotalTicket; //免费的阅读券
    long mVipTimeOut;

    public int getAlipayNum() {
        return mAlipayNum;
    }

    public void setAlipayNum(int alipayNum) {
        mAlipayNum = alipayNum;
    }

    /**
     * getVirtualCoin and setVirtualCoin read and write mGetCoin. The accessor name differs from
     * the field name, so search for both when tracing where the value is used.
     */
    public int getVirtualCoin() {
        return mGetCoin;
    }

    public void setVirtualCoin(int getCoin) {
        mGetCoin = getCoin;
    }

    public int getCoinTotal() {
        return mCoinTotal;
    }

    public void setCoinTotal(int coinTotal) {
        mCoinTotal = coinTotal;
    }

    public int getVipTimeSpan() {
        return mVipTimeSpan;
    }

    public void setVipTimeSpan(int vipTimeSpan) {
        mVipTimeSpan = vipTimeSpan;
    }

    public int getTotalTicket() {
        return mTotalTicket;
    }

    public void setTotalTicket(int totalTicket) {
        mTotalTicket = totalTicket;
    }

    public long getVipTimeOut() {
        return mVipTimeOut;
    }

    public void setVipTimeOut(long vipTimeOut) {
        mVipTimeOut = vipTimeOut;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mAlipayNum);
        dest.writeInt(this.mGetCoin);
        dest.writeInt(this.mCoinTotal);
        dest.writeInt(this.mVipTimeSpan);
        dest.writeInt(this.mTotalTicket);
        dest.writeLong(this.mVipTimeOut);
    }
}
