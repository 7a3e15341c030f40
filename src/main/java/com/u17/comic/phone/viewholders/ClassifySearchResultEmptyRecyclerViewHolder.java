/*
 * Holds the image and name views of one row. Their ids belong to the boutique recycler item
 * layout, so that is the layout this holder expects to wrap.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class ClassifySearchResultEmptyRecyclerViewHolder extends RecyclerView.ViewHolder {

    public TextView name;
    public U17DraweeView image;

    public ClassifySearchResultEmptyRecyclerViewHolder(View itemView) {
        super(itemView);
        image = (U17DraweeView) itemView
                .findViewById(R.id.main_boutique_item_1_recycle_item_image);
        name = (TextView) itemView
                .findViewById(R.id.main_boutique_item_1_recycle_item_name);
    }
}
