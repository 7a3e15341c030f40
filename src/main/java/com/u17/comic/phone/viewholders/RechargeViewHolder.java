/*
 * Caches the four child views of a recharge row, looked up once by id. The adapter can then set
 * the title, subtitle, background and first image on each bind without searching the view tree
 * again.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class RechargeViewHolder extends RecyclerView.ViewHolder{
    public TextView titleView;
    public TextView subtitleView;
    public RelativeLayout backgroundLayout;
    public ImageView firstImage;

    public RechargeViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.id_pay_recharge_title);
        subtitleView = (TextView) itemView.findViewById(R.id.id_pay_recharge_subtitle);
        backgroundLayout = (RelativeLayout) itemView.findViewById(R.id.id_pay_recharge_bg);
        firstImage = (ImageView) itemView.findViewById(R.id.id_pay_recharge_first);

    }
}
