/*
 * Caches the views of one book list row: a multi-image cover, title, comic count, creation time,
 * description, and a cap overlay that holds the delete state views.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.MultiImageView;

public class BookListItemHolder extends RecyclerView.ViewHolder {

    public MultiImageView coverView;
    public TextView titleView;
    public TextView countView;
    public TextView createTimeView;
    public RelativeLayout parentLayout;
    public CheckBox checkBox;
    public View capView;
    public RelativeLayout deleteLayout;
    public ImageView deleteBg;
    public TextView describeView;

    public BookListItemHolder(View itemView) {
        super(itemView);
        parentLayout = itemView.findViewById(R.id.rl_item_parent);
        coverView = itemView.findViewById(R.id.iv_item_comic_list_cover);
        titleView = itemView.findViewById(R.id.tv_item_comic_list_title);
        countView = itemView.findViewById(R.id.tv_item_comic_list_count);
        createTimeView = itemView.findViewById(R.id.tv_item_comic_list_createTime);
        capView = itemView.findViewById(R.id.item_booklist_cap);
        // Searched inside the cap view, not the whole row; FavoriteHolder and ReadRecordHolder use
        // the same two ids inside their own caps, so each row gets the delete layout and
        // background of its own cap.
        deleteLayout = capView.findViewById(R.id.rl_delete_state_cap);
        deleteBg = capView.findViewById(R.id.iv_delete_bg);
        describeView = itemView.findViewById(R.id.tv_item_comic_list_describe);
    }
}
