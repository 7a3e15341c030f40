/*
 * Binds a VIP section header row. The icon loads at imageHeight through the inherited loadImage,
 * title and description come from the item, and the more area shows only when the item allows it.
 * Click handling passes to the parent's setOnItemClick with 0.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.VipDividedItem;
import com.u17.loader.entitys.VipDividedItem_bar;

public class NewVipDividedHolder_Bar extends NewVipRecyclerViewHolder {
    public U17DraweeView icon;
    public TextView title;
    public RelativeLayout more;
    public TextView description;

    public NewVipDividedHolder_Bar(View itemView,Context context) {
        super(itemView,context);
        icon = (U17DraweeView)itemView.findViewById(R.id.boutique_divided_bar_icon);
        title = (TextView) itemView.findViewById(R.id.boutique_divided_bar_title);
        more = (RelativeLayout)itemView.findViewById(R.id.boutique_divided_bar_more);
        description = (TextView) itemView.findViewById(R.id.boutique_divided_bar_description);
    }
    public void bindBar(VipDividedItem_bar item,int imageHeight){
        loadImage(item.getTitleIconUrl(),icon,imageHeight);
        title.setText(item.getItemTitle());
        // Both branches set the visibility, so a recycled header never keeps the previous item's
        // more state.
        if(item.isCanMore()) {
            more.setVisibility(View.VISIBLE);
        }
        else
            more.setVisibility(View.GONE);
        description.setText(item.getDescription());
        setOnItemClick((VipDividedItem) item, 0);
    }
}
