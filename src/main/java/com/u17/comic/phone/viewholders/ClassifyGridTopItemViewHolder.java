/*
 * Caches the root layout and image of one item in the top section of the classify grid for an
 * adapter to bind.
 */
package com.u17.comic.phone.viewholders;

import android.view.View;
import android.widget.RelativeLayout;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class ClassifyGridTopItemViewHolder extends ClassifyGridBaseViewHolder {
    public RelativeLayout layout;//根布局

    public U17DraweeView image;//可编辑你个状态下的image

    public ClassifyGridTopItemViewHolder(View itemView) {
        super(itemView);
        // Each lookup is independent, so the order of these two lines has no effect.
        image = (U17DraweeView) itemView.findViewById(R.id.classify_grid_item_top_image);
        layout = (RelativeLayout) itemView.findViewById(R.id.classify_grid_item_top_layout);
    }
}
