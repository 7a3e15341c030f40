/*
 * Holds one coupon detail row with two groups of text views. The first group holds the coupon
 * name, cash coupon name, info text and expiry text; the second holds the tag, use and time
 * labels. All of them are found once in the constructor and exposed as public fields for the
 * adapter to fill.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

/**
 * 优惠券详情 代金券
 */
public class CouponDetailHolder extends RecyclerView.ViewHolder {

    public TextView couponName;
    public TextView cashCouponName;
    public TextView info;
    public TextView outTime;

    public TextView tag;
    public TextView use;
    public TextView time;

    public CouponDetailHolder(View itemView) {
        super(itemView);
        couponName = (TextView) itemView.findViewById(R.id.tv_coupon_name);
        cashCouponName = (TextView) itemView.findViewById(R.id.tv_cash_coupon_name);
        info = (TextView) itemView.findViewById(R.id.tv_coupon_info);
        outTime = (TextView) itemView.findViewById(R.id.tv_coupon_outtime);
        tag = (TextView) itemView.findViewById(R.id.tv_coupon_tag);
        use = (TextView) itemView.findViewById(R.id.tv_coupon_use);
        time = (TextView) itemView.findViewById(R.id.tv_coupon_time);
    }
}
