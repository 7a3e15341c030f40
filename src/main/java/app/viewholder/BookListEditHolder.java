/*
 * Caches the views used to edit a book list: the description field, the cover image with its
 * container, and the comic count label. All lookups run against the row view once, in the
 * constructor, so binding code can write to these public fields directly.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class BookListEditHolder extends RecyclerView.ViewHolder {

    public RelativeLayout coverContainer;
    public U17DraweeView coverView;
    public TextView comicCountView;
    public EditText descriptionEdit;

    public BookListEditHolder(View itemView) {
        super(itemView);
        descriptionEdit = itemView.findViewById(R.id.et_edit_book_list_description);
        coverView = itemView.findViewById(R.id.iv_book_list_edit_cover);
        coverContainer = itemView.findViewById(R.id.rl_book_list_edit_cover);
        comicCountView = itemView.findViewById(R.id.tv_book_list_comic_count);
    }
}
