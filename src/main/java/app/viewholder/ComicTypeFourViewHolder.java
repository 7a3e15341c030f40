/*
 * Caches the title, subtitle, cover image and tag icon of one comic list entry, using ids specific
 * to the type4 item layout.
 */
package app.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

/**
 * 漫画条目
 */

public class ComicTypeFourViewHolder extends RecyclerView.ViewHolder{

    public TextView title;
    public TextView subTitle;
    public U17DraweeView cover;
    public ImageView tag;

    public ComicTypeFourViewHolder(View itemView, Context context) {
        super(itemView);
        // All four ids carry the type4 prefix, so this holder needs a layout that declares them; a
        // missing id leaves its field null.
        title = (TextView) itemView.findViewById(R.id.item_comiclist_type4_title);
        subTitle = (TextView) itemView.findViewById(R.id.item_comiclist_type4_subTitle);
        cover = (U17DraweeView) itemView.findViewById(R.id.item_comiclist_type4_cover);
        tag = (ImageView) itemView.findViewById(R.id.item_comiclist_type4_tag);
    }
}
