/*
 * Shows comments in a RecyclerView. Each row is filled by four helpers (header, praise, content
 * and footer binders), which the view holder creates once. A row click and the binders both report
 * through one ValueCallback2. The holder hands imageLoader and itemClickListener2 to its binders
 * when it is built, so setImageLoader and setOnItemClickListener must be called before the first
 * rows are created. Setting them later does not reach holders that already exist.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.comic.phone.R;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailCommentListItem;
import com.u17.loader.imageloader.ImageLoadTracker;
import app.callback.ValueCallback2;
import app.viewholder.CommentFloorBinder2;
import app.viewholder.CommentHolder;
import app.viewholder.CommentItemBinder2;
import app.viewholder.CommentLikeBinder;

public class CommentListAdapter2 extends BaseRecyclerAdapter<BookDetailCommentListItem, CommentListAdapter2.CommentViewHolder> {

    /**
     * Passed to the content binder when each holder is created.
     */
    private ImageLoadTracker imageLoader;

    private ValueCallback2 itemClickListener2;

    public CommentListAdapter2(Context context) {
        super(context);
    }

    public void setImageLoader(ImageLoadTracker imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnItemClickListener(ValueCallback2 itemClickListener) {
        this.itemClickListener2 = itemClickListener;
    }

    @Override
    public void onBindItem(final CommentViewHolder holder, final int position) {
        // A null item leaves the row showing whatever it was last bound to.
        final BookDetailCommentListItem item = getItems().get(position);
        if (item == null) {
            return;
        }

        holder.headerBinder.bindItem(item, position);

        holder.praiseController.disableMoreClick();
        holder.praiseController.bindItem(item, position);

        holder.contentBinder.disableClicks();
        holder.contentBinder.bindItem(item, position);

        holder.footerBinder.bindItem(item, position);

        // A new listener is set on each bind so the reported position and item match the current
        // row; a click does nothing while no callback is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener2 != null) {
                    itemClickListener2.onValueChanged(position, item);
                }
            }
        });
    }

    @Override
    public CommentViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_comic_detail_comment, parent, false);
        return new CommentViewHolder(view);
    }

    /**
     * An inner, non-static class, so its constructor can read the adapter's context, imageLoader
     * and itemClickListener2.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private CommentLikeBinder headerBinder;
        private CommentHolder contentBinder;
        private CommentItemBinder2 praiseController;
        private CommentFloorBinder2 footerBinder;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            headerBinder = new CommentLikeBinder(itemView, 1, itemClickListener2);
            praiseController = new CommentItemBinder2(context, itemView, 1, itemClickListener2);
            contentBinder = new CommentHolder(itemView, 0, imageLoader, itemClickListener2);

            // The footer binder is the one helper given no callback.
            footerBinder = new CommentFloorBinder2(itemView, 1);
        }
    }


}
