/*
 * Caches the views of a comic row in a book list detail screen: name, click count, table label,
 * cover, author and a type label.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class ComicListDetailHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public TextView clickCountView;
    public TextView tableView;
    public U17DraweeView coverView;
    public TextView authorView;
    public TextView typeView;
    public View typeContainer;

    public ComicListDetailHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_comic_list_details_name);
        clickCountView = itemView.findViewById(R.id.tv_comic_list_details_clickCount);
        tableView = itemView.findViewById(R.id.tv_comic_list_details_table);
        coverView = itemView.findViewById(R.id.iv_comic_list_details_cover);
        authorView = itemView.findViewById(R.id.tv_comic_list_details_author);
        typeContainer = itemView.findViewById(R.id.item_booklist_detail_type);
        // Looked up inside the type container because several holders reuse the
        // tv_bookshelf_works_type id in their included type layouts; if the container is not
        // found, this line throws.
        typeView = typeContainer.findViewById(R.id.tv_bookshelf_works_type);
    }
}
