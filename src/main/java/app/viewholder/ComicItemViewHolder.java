/*
 * Keeps the cover, name, tag container and description views of a comic item that carries a short
 * description, skipping every lookup for view type 3.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

/**
 * 漫画item(带简介)
 */

public class ComicItemViewHolder extends RecyclerView.ViewHolder{

    public U17DraweeView cover;
    public TextView name;
    public LinearLayout tagContainer;
    public TextView description;

    public ComicItemViewHolder(View itemView, int viewType) {
        super(itemView);
        // view type 3 has no comic views to bind
        if (viewType != 3){
            // For type 3 all four fields stay null, so bind code for that type must not read them.
            cover = (U17DraweeView)itemView.findViewById(R.id.ivComicCover);
            name = (TextView)itemView.findViewById(R.id.tvComicName);
            tagContainer = (LinearLayout) itemView.findViewById(R.id.llComicTagContainer);
            description = (TextView)itemView.findViewById(R.id.tvComicDescription);
        }

    }
}
