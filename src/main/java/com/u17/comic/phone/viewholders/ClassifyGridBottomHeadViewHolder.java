/*
 * Holds the views of the header row above the bottom section of the classify grid. They are looked
 * up once from the inflated row, so an adapter can bind them without searching the view tree
 * again.
 */
package com.u17.comic.phone.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class ClassifyGridBottomHeadViewHolder extends ClassifyGridBaseViewHolder {

    public RelativeLayout layout;//根布局

    public ImageView image;//headImg

    public TextView editView;//编辑

    public TextView editCompleteView;//完成

    public TextView editCancelView;//取消


    /**
     * A lookup returns null if the layout has no such id. A cast throws ClassCastException if the
     * id belongs to a different view type.
     */
    public ClassifyGridBottomHeadViewHolder(View itemView) {
        super(itemView);
        layout = (RelativeLayout) itemView.findViewById(R.id.classify_grid_bottom_head_layout);
        image = (ImageView) itemView.findViewById(R.id.classify_grid_bottom_head_image);
        editView = (TextView) itemView.findViewById(R.id.classify_grid_bottom_head_edit);
        editCompleteView = (TextView) itemView.findViewById(R.id.classify_grid_bottom_head_edit_complete);
        editCancelView = (TextView) itemView.findViewById(R.id.classify_grid_bottom_head_edit_cancel);
    }
}
