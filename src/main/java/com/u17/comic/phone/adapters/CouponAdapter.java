/*
 * Shows the user's coupons as a list, one row per coupon item. Each row gets the coupon's name,
 * message and deadline, a used or expired badge chosen from its status, a cost tag, and a cover
 * image loaded through the app's shared drawee controller builder.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.viewholders.CouponViewHolder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.loader.entitys.CouponItem;
import com.u17.loader.imageloader.ImageRequest;

/**
 * 我的优惠券 adapter
 */

public class CouponAdapter extends HFRecyclerViewAdapter {

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CouponViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemType(int position) {
        // Every row uses the same view type, so rows share one pool of recycled holders.
        return 1;
    }

    public CouponViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // context comes from the base adapter, set by the constructor's super(context) call.
        View view = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
        return new CouponViewHolder(view);
    }

    public void bindViewHolder(CouponViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        // A position whose item is null leaves the recycled row showing whatever it last
        // displayed.
        CouponItem item = (CouponItem) getItem(position);
        if (item == null) {
            return;
        }
        // Status 0 hides the badge, 1 shows the used icon and 2 shows the expired icon. Any other
        // value leaves stateView as the previous binding left it.
        if (item.getStatus() == 0) {
            holder.stateView.setVisibility(View.INVISIBLE);
        } else if (item.getStatus() == 1) {
            holder.stateView.setVisibility(View.VISIBLE);
            holder.stateView.setBackgroundResource(R.mipmap.icon_coupon_used);
        } else if (item.getStatus() == 2) {
            holder.stateView.setVisibility(View.VISIBLE);
            holder.stateView.setBackgroundResource(R.mipmap.icon_coupon_overdue);
        }

        holder.title.setText(item.getCoupon_name());

        holder.msg.setText(item.getMessage());

        holder.date.setText("有效期至" + item.getDeadline());

        int cost_num = item.getCost_num();
        if (cost_num > 0) {
            holder.imageTag.setVisibility(View.VISIBLE);
            // Values under 10 get a ".0" suffix and larger ones are shown as they are: 5 becomes
            // "5.0" and 12 stays "12". A cost of zero or less hides the tag.
            if (cost_num < 10){
                holder.imageTag.setText(cost_num + ".0");
            } else {
                holder.imageTag.setText(cost_num + "");
            }

        } else {
            holder.imageTag.setVisibility(View.GONE);
        }

        // The size argument is -1 and the image goes to the static cache folder, unlike the game
        // detail images, which pass a fixed height and use the LRU cache folder.
        ImageRequest imageRequest = new ImageRequest(item.getImg(), -1, "/u17phone/cache/static");
        // Tap-to-retry is off and animated images play on their own. A new controller is attached
        // on every bind, which replaces the one from the row's previous item.
        AbstractDraweeController controller = U17App.getInstance().getU17DraweeController().setImageRequest(imageRequest).setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true).build();
        holder.cover.setController(controller);
    }

}
