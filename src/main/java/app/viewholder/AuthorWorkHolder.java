/*
 * Holds one author-work grid cell, looking up its container layout, cover image and name text once
 * in the constructor, so an adapter can bind each cell without repeated findViewById calls.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class AuthorWorkHolder extends RecyclerView.ViewHolder {

    public RelativeLayout container;
    public U17DraweeView cover;
    public TextView name;

    public AuthorWorkHolder(View itemView) {
        super(itemView);
        container = (RelativeLayout) itemView.findViewById(R.id.author_work_grid_item_layout);
        cover = (U17DraweeView) itemView.findViewById(R.id.ivComicCover);
        name = (TextView) itemView.findViewById(R.id.tvComicName);
    }
}
