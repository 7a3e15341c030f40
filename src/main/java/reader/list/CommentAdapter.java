/*
 * Shows paragraph comments inside a header/footer list, with every data row using one view type.
 * Each holder gets the shared ValueCallback2 for its click events and binds its comment item.
 */
package reader.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback.ValueCallback2;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.bookread.readermodel.BookParagraphCommentItem;

public class CommentAdapter extends HeaderFooterAdapter {

    /**
     * Handed to every holder created, so all rows report their clicks to the same receiver.
     */
    private ValueCallback2 listener;

    public CommentAdapter(Context context, ValueCallback2 listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public CommentViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_book_para_comment, parent, false);
        CommentViewHolder commentViewHolder = new CommentViewHolder(view, listener);
        return commentViewHolder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        // getItem returns an untyped item, so it is cast here; a data item of any other class
        // would throw ClassCastException.
        BookParagraphCommentItem comment = (BookParagraphCommentItem) getItem(position);

        viewHolder.bind(comment, position);
    }

    @Override
    public int getDataViewType(int position) {
        // Every data row uses view type 0, so all of them go through the same comment layout.
        return 0;
    }
}
