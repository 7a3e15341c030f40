/*
 * Caches the cover, description and grade views of one comic list item whose ids carry the type1
 * prefix.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class ComicTypeOfPieceViewHolder extends RecyclerView.ViewHolder {

    public U17DraweeView cover;

    public TextView description;

    public TextView grade;

    /**
     * Lookups happen once per holder, and a rebind only sets content on these cached views.
     */
    public ComicTypeOfPieceViewHolder(View itemView) {
        super(itemView);
        cover = (U17DraweeView) itemView.findViewById(R.id.item_comiclist_type1_cover);
        description = (TextView) itemView.findViewById(R.id.item_comiclist_type1_description);
        grade = (TextView) itemView.findViewById(R.id.item_comiclist_type1_grade);
    }

}
