/*
 * Caches the views of a favorites row: cover, name, chapter, tag, check state and cover-add icons,
 * a cap overlay with delete state views, and a type label. capView and typeContainer are looked up
 * before the views nested in them, since those child lookups run on the containers rather than on
 * the row.
 */
package app.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class FavoriteHolder extends BaseHolder {
    public U17DraweeView coverView;
    public TextView nameView;
    public TextView chapterView;
    public ImageView tagIcon;
    public ImageView checkStateIcon;
    public ImageView coverAddIcon;
    public RelativeLayout parentLayout;
    public View capView;
    public RelativeLayout deleteLayout;
    public ImageView deleteBg;
    public TextView typeView;
    public View typeContainer;


    public FavoriteHolder(View itemView) {
        super(itemView);
        parentLayout = itemView.findViewById(R.id.rl_favourite_parent);
        coverView = itemView.findViewById(R.id.item_favorite_cover);
        nameView = itemView.findViewById(R.id.item_favorite_name);
        chapterView = itemView.findViewById(R.id.item_favorite_chapter);
        tagIcon = itemView.findViewById(R.id.item_favorite_tag);
        checkStateIcon = itemView.findViewById(R.id.item_favorite_check_state);
        coverAddIcon = itemView.findViewById(R.id.item_favorite_cover_add);
        capView = itemView.findViewById(R.id.item_favorite_cap);
        typeContainer = itemView.findViewById(R.id.item_favorite_type);
        // Same delete ids as the caps in BookListItemHolder and ReadRecordHolder, so one cap
        // layout serves all three rows.
        deleteLayout = capView.findViewById(R.id.rl_delete_state_cap);
        deleteBg = capView.findViewById(R.id.iv_delete_bg);
        typeView = typeContainer.findViewById(R.id.tv_bookshelf_works_type);
    }
}
