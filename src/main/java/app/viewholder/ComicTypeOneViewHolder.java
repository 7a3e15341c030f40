/*
 * Caches the cover, description and grade views of one comic list entry built from the type1 item
 * layout, for an adapter to fill through the public fields.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

/**
 * 漫画条目
 */

public class ComicTypeOneViewHolder extends RecyclerView.ViewHolder{

    public U17DraweeView cover;
    public TextView description;
    public TextView grade;

    public ComicTypeOneViewHolder(View itemView) {
        super(itemView);
        cover = (U17DraweeView) itemView.findViewById(R.id.item_comiclist_type1_cover);
        description = (TextView) itemView.findViewById(R.id.item_comiclist_type1_description);
        grade = (TextView) itemView.findViewById(R.id.item_comiclist_type1_grade);
    }
}
