/*
 * Abstract base for comment rows that ties a view holder to IndexedCallback over
 * ICommentItemEntity, so each concrete subclass must supply that callback's methods.
 */
package app.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.u17.comic.phone.IndexedCallback;
import com.u17.loader.entitys.ICommentItemEntity;

/**
 * 评论条目基类
 */

public abstract class CommentBaseViewHolder extends RecyclerView.ViewHolder implements IndexedCallback<ICommentItemEntity>{


    public CommentBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
