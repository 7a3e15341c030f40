/*
 * Holds a featured section laid out as a header over two covers side by side, each looked up once
 * in the constructor for the binding code to fill.
 */
package com.u17.comic.phone.viewholders;

import android.view.View;

import com.u17.comic.phone.R;
import com.u17.comic.phone.custom_ui.BoutiqueItemHeader;
import com.u17.commonui.drawee.U17DraweeView;

public class BoutiqueItemHorizontal1x2ViewHolder extends BoutiqueRecyclerViewHolder {
    public BoutiqueItemHeader header;
    public U17DraweeView leftCover;
    public U17DraweeView rightCover;

    public BoutiqueItemHorizontal1x2ViewHolder(View itemView) {
        super(itemView);
        // The header is the BoutiqueItemHeader custom view, so the layout must use that class at
        // this id.
        header = (BoutiqueItemHeader) itemView.findViewById(R.id.main_boutique_item_5_top);
        leftCover = (U17DraweeView) itemView.findViewById(R.id.id_boutique_item_type_special_left);
        rightCover = (U17DraweeView) itemView.findViewById(R.id.id_boutique_item_type_special_right);
    }
}
