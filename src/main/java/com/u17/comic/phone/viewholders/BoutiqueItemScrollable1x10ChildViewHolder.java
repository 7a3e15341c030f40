/*
 * Holds the cover and name of one cell in the horizontal list inside the 1x10 featured row, found
 * once when the cell is created.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class BoutiqueItemScrollable1x10ChildViewHolder extends RecyclerView.ViewHolder {
    //封面
    public U17DraweeView cover;
    //名字
    public TextView name;

    public BoutiqueItemScrollable1x10ChildViewHolder(View itemView) {
        super(itemView);
        cover = (U17DraweeView) itemView.findViewById(R.id.main_boutique_item_1_recycle_item_image);
        name = (TextView) itemView.findViewById(R.id.main_boutique_item_1_recycle_item_name);

    }
}
