/*
 * Voucher counts that can pass through an Android Parcel. writeToParcel writes the three ints in
 * field order, and the Parcel constructor, which CREATOR calls, reads them in that same order. A
 * new field has to be added to both places at the same position.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class VoucherTotalData implements Parcelable {
    public int read_voucher_num;
    public int limited_voucher_num;
    /**
     * @Field:代金券总数量
     */
    public int voucher_total;

    protected VoucherTotalData(Parcel in) {
        read_voucher_num = in.readInt();
        limited_voucher_num = in.readInt();
        voucher_total = in.readInt();
    }

    public static final Creator<VoucherTotalData> CREATOR = new Creator<VoucherTotalData>() {
        @Override
        public VoucherTotalData createFromParcel(Parcel in) {
            return new VoucherTotalData(in);
        }

        @Override
        public VoucherTotalData[] newArray(int size) {
            return new VoucherTotalData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor, or the counts come back
        // swapped.
        dest.writeInt(read_voucher_num);
        dest.writeInt(limited_voucher_num);
        dest.writeInt(voucher_total);
    }
}
