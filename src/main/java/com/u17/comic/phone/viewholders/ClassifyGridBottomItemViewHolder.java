/*
 * Caches the views of one item in the bottom section of the classify grid, including an edit tag
 * and a mask view, for an adapter to bind.
 */
package com.u17.comic.phone.viewholders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class ClassifyGridBottomItemViewHolder extends ClassifyGridBaseViewHolder {

    public RelativeLayout layout;//根布局

    public U17DraweeView image;//可编辑你个状态下的image

    public TextView text;//text

    public TextView adjustTag;//可编辑状态下的Tag

    /**
     * Looked up without a cast, so any View type under this id fits.
     */
    public View mask;

    public ClassifyGridBottomItemViewHolder(View itemView) {
        super(itemView);
        layout = (RelativeLayout) itemView.findViewById(R.id.classify_grid_item_layout);
        image = (U17DraweeView) itemView.findViewById(R.id.classify_grid_item_image);
        text = (TextView) itemView.findViewById(R.id.classify_grid_item_text);
        adjustTag = (TextView) itemView.findViewById(R.id.classify_grid_item_adjust_tag);
        mask = itemView.findViewById(R.id.classify_grid_item_mask);
    }
}
