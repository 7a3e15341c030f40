/*
 * Passes the item view to CommentBaseViewHolder and binds nothing; the type argument is unused, so
 * the view shows as inflated.
 */
package app.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

import com.u17.loader.entitys.ICommentItemEntity;

public class EmptyCommentHolder extends CommentBaseViewHolder{
    public EmptyCommentHolder(@NonNull View itemView,int type) {
        super(itemView);
    }

    @Override
    public void bindItem(final ICommentItemEntity data, int position) {

    }
}
