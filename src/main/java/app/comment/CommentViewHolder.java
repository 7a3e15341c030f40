/*
 * Base row holder for comment lists: a RecyclerView holder that also implements IndexedCallback,
 * so each subclass must supply bindItem(entity, position).
 */
package app.comment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.u17.comic.phone.IndexedCallback;
import com.u17.loader.entitys.bookread.detailmodel.BookCommentListEntity;

public abstract class CommentViewHolder extends RecyclerView.ViewHolder implements IndexedCallback<BookCommentListEntity> {

    public CommentViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
