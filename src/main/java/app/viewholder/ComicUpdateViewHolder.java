/*
 * Caches the views of a comic entry that shows updates: cover, name, author, description, an
 * update image, a flow layout of tags and a read label. View type 3 gets no lookups, and every
 * field stays null for it.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.flowtags.FlowTagLayout;

/**
 * 漫画条目
 */

public class ComicUpdateViewHolder extends RecyclerView.ViewHolder{

    public U17DraweeView cover;
    public TextView name;
    public TextView author;
    public TextView description;
    public U17DraweeView updateCover;
    public FlowTagLayout tagLayout;
    public TextView readText;

    public ComicUpdateViewHolder(View itemView,int viewType) {
        super(itemView);
        // view type 3 has no comic views to bind
        if (viewType != 3){
            cover = (U17DraweeView)itemView.findViewById(R.id.ivComicCover);
            name = (TextView)itemView.findViewById(R.id.tvComicName);
            author = (TextView)itemView.findViewById(R.id.tvComicAuthor);
            description = (TextView)itemView.findViewById(R.id.tvComicDescription);
            // This id comes from the common UI library's R class rather than the app's, so the
            // inflated layout must declare the view under that resource.
            updateCover = (U17DraweeView)itemView.findViewById(com.u17.commonui.R.id.iv_update);
            tagLayout = (FlowTagLayout) itemView.findViewById(R.id.ftl_comic_tag_container);
            readText = (TextView)itemView.findViewById(R.id.tvComicRead);
        }
    }
}
