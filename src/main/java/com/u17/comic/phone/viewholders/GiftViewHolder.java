/*
 * Holds one gift cell: the cover image, name, price, count and a background RelativeLayout. The
 * constructor looks up all five views once, in an order that has no effect, and binding code then
 * writes them through public fields.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class GiftViewHolder extends RecyclerView.ViewHolder {
    //礼物封面
    public U17DraweeView cover;
    //礼物名称
    public TextView name;
    //礼物价格
    public TextView price;
    //礼物数量
    public TextView num;
    //背景
    public RelativeLayout background;

    public GiftViewHolder(View view){
        super(view);
        cover =(U17DraweeView)view.findViewById(R.id.gift_img);
        name =(TextView) view.findViewById(R.id.gift_name);
        num =(TextView) view.findViewById(R.id.gift_num);
        price =(TextView) view.findViewById(R.id.gift_price);
        // Stored as a layout rather than an image, so callers style the cell's backdrop through
        // its background.
        background =(RelativeLayout) view.findViewById(R.id.img_bg);
    }
}
