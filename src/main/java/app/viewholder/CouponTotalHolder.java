/*
 * Holds one coupon summary card. The card view, name, content text and icon image are found once
 * from the item layout and left public, so the adapter can set text, images and click handling on
 * them directly.
 */
package app.viewholder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

// 优惠券
public class CouponTotalHolder extends RecyclerView.ViewHolder {


    public CardView card;
    public TextView name;
    public TextView content;
    public U17DraweeView icon;

    public CouponTotalHolder(View itemView) {
        super(itemView);

        card = (CardView)itemView.findViewById(R.id.cv_item_coupon_total_item);
        name = (TextView)itemView.findViewById(R.id.tv_item_coupon_total_name);
        content = (TextView)itemView.findViewById(R.id.tv_item_coupon_total_content);
        icon = (U17DraweeView)itemView.findViewById(R.id.iv_item_coupon_total_icon);
    }
}
