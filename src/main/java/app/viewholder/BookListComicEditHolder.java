/*
 * Looks up, once per row view, the views of a comic entry in an editable book list: its container,
 * cover, delete control, name and a type label. The type label is searched inside the included
 * type container, so that container must exist in the row layout and is found first.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class BookListComicEditHolder extends RecyclerView.ViewHolder {

    public U17DraweeView coverView;
    public View deleteView;
    public RelativeLayout container;
    public TextView nameView;
    public TextView typeView;
    public View typeContainer;

    public BookListComicEditHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.rl_book_list_edit_comic);
        coverView = itemView.findViewById(R.id.iv_book_list_edit_comic);
        deleteView = itemView.findViewById(R.id.v_book_list_edit_comic_delete);
        nameView = itemView.findViewById(R.id.tv_book_list_edit_comicName);
        typeContainer = itemView.findViewById(R.id.item_booklist_edit_type);
        typeView = typeContainer.findViewById(R.id.tv_bookshelf_works_type);
    }
}
