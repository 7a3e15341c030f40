/*
 * Finds the container, cover and name of one author-works grid cell once, in the constructor, so
 * binding code can set them directly through public fields.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class AuthorWorksRecyclerViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout itemLayout;
    public U17DraweeView cover;
    public TextView name;

    public AuthorWorksRecyclerViewHolder(View itemView) {
        super(itemView);
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.author_work_grid_item_layout);
        cover = (U17DraweeView) itemView.findViewById(R.id.ivComicCover);
        name = (TextView) itemView.findViewById(R.id.tvComicName);
    }
}
