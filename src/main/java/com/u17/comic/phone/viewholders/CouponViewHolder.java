/*
 * Holds the views of one coupon row, looked up once in the constructor, so binding code can set
 * the state background, title, date, subtitle, photo and tag through public fields.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class CouponViewHolder extends RecyclerView.ViewHolder{
    public View stateView;//背景
    public TextView title;//活动名称
    public TextView date;//时间
    public TextView msg;//副标题
    public U17DraweeView cover;//照片
    public TextView imageTag;//标签
    public CouponViewHolder(View view){
        super(view);
        stateView = view.findViewById(R.id.v_item_coupon_state);
        title = (TextView)view.findViewById(R.id.tv_item_coupon_title);
        date = (TextView)view.findViewById(R.id.tv_item_coupon_date);
        msg = (TextView)view.findViewById(R.id.tv_item_coupon_msg);
        cover = (U17DraweeView) view.findViewById(R.id.udv_item_coupon_image);
        // The image tag is a TextView, so callers give it text, not a drawable.
        imageTag = (TextView)view.findViewById(R.id.tv_item_coupon_image);
    }
}
