/*
 * Holds direct references to the views of one chapter-catalog row. They are looked up once from
 * the item view in the constructor, so an adapter can set the status, chapter, asc, desc and
 * open-catalog texts and the download icon without repeating findViewById on every bind.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class ChapterCatalogViewHolder extends RecyclerView.ViewHolder {

    public TextView statusText;
    public TextView chapterText;
    public TextView ascText;
    public TextView descText;
    public ImageView downloadIcon;
    public TextView openCatalogText;


    public ChapterCatalogViewHolder(View itemView) {
        super(itemView);

        statusText = (TextView) itemView.findViewById(R.id.tv_status);
        chapterText = (TextView) itemView.findViewById(R.id.tv_chapter);
        ascText = (TextView) itemView.findViewById(R.id.tv_asc);
        descText = (TextView) itemView.findViewById(R.id.tv_desc);
        downloadIcon = (ImageView) itemView.findViewById(R.id.iv_download);
        openCatalogText = (TextView) itemView.findViewById(R.id.tv_open_catalog);

    }
}
