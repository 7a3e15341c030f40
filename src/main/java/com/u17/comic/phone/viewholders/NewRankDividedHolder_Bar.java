/*
 * Binds a rank section header row. The icon loads at imageHeight, title and description come from
 * the item, and the more area is shown on every bind. Taps go through bindClick in
 * NewRankRecyclerViewHolder, where a bar item of action type 2 opens the comic list.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.RankDividedItem_bar;

public class NewRankDividedHolder_Bar extends NewRankRecyclerViewHolder {
    public U17DraweeView icon;
    public TextView title;
    public RelativeLayout more;
    public TextView description;

    public NewRankDividedHolder_Bar(View itemView,Context context) {
        super(itemView,context);
        icon = (U17DraweeView)itemView.findViewById(R.id.boutique_divided_bar_icon);
        title = (TextView) itemView.findViewById(R.id.boutique_divided_bar_title);
        more = (RelativeLayout)itemView.findViewById(R.id.boutique_divided_bar_more);
        description = (TextView) itemView.findViewById(R.id.boutique_divided_bar_description);
    }
    /**
     * Setting more to VISIBLE on each bind keeps a recycled header from holding a hidden state. An
     * empty icon URL leaves the old icon in place.
     */
    public void bindBar(RankDividedItem_bar item,int imageHeight){
        loadImage(item.getTitleIconUrl(),icon,imageHeight);
        title.setText(item.getItemTitle());
        more.setVisibility(View.VISIBLE);
        description.setText(item.getDescription());
        bindClick(item, 0);
    }
}
