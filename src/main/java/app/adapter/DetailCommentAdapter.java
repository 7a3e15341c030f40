/*
 * Shows comic-detail comment cards, building each row from four binders that share one item view:
 * like controls, user info, content and floor status. Each binder gets the adapter's current click
 * callback and image loader when its holder is created. Binding fills all four binders in turn and
 * makes the whole row report its position and item to that callback.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback.ValueCallback2;
import app.viewholder.CommentContentHolder;
import app.viewholder.CommentFloorBinder;
import app.viewholder.CommentLikeViewHolder;
import app.viewholder.UserInfoBinder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.loader.entitys.ComicDetailCommentItem;
import com.u17.loader.entitys.CommentItemInfoEntity;
import com.u17.loader.imageloader.ImageLoadTracker;

/**
 * 漫画详情的评论区域
 */

public class DetailCommentAdapter extends BaseRecyclerAdapter<ComicDetailCommentItem, DetailCommentAdapter.DetailCommentViewHolder> {

    /**
     * Both the click callback and the image loader are set later through setters, so they must be
     * set before the first holder is created.
     */
    public DetailCommentAdapter(Context context) {
        super(context);
    }

    /**
     * Read at holder creation by the binders and read again at click time by the row listener, so
     * a later change reaches the row click but not holders that already exist.
     */
    private ValueCallback2 itemClickListener4;
    private ImageLoadTracker imageLoader;

    /**
     * An inner class, so its constructor can read the adapter's context, image loader and callback
     * fields.
     */
    public class DetailCommentViewHolder extends RecyclerView.ViewHolder {
        private UserInfoBinder titleBinder;
        private CommentContentHolder imageBinder;
        private CommentLikeViewHolder userBinder;
        private CommentFloorBinder statusBinder;

        /**
         * Builds all four binders on the same item view.
         */
        public DetailCommentViewHolder(@NonNull View itemView) {
            super(itemView);
            userBinder = new CommentLikeViewHolder(itemView, 1, itemClickListener4);
            titleBinder = new UserInfoBinder(context, itemView, 1, itemClickListener4);
            imageBinder = new CommentContentHolder(itemView, 0, imageLoader, itemClickListener4);
            statusBinder = new CommentFloorBinder(itemView,1);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_comic_detail_comment, parent, false);
        return new DetailCommentViewHolder(v);
    }

    @Override
    public void onBindItem(DetailCommentViewHolder holder, final int position) {
        // Reads the list directly by data position.
        final ComicDetailCommentItem item = getItems().get(position);
        if (item == null) return;
        //给点赞的逻辑赋值
        holder.userBinder.bindItem(item, position);
        // The more button is turned off before bindItem, and content clicks are turned off the
        // same way, so a bound row never shows these actions.
        holder.titleBinder.disableMoreButton();
        holder.titleBinder.bindItem(item, position);
        holder.imageBinder.disableClicks();
        holder.imageBinder.bindItem(item, position);
        CommentItemInfoEntity entity = item.getItemInfoEntity();
        // Sets is_up to 0 on the list item itself before the status binder reads it, so the change
        // stays on the stored item.
        item.is_up = 0;
        item.setItemInfoEntity(entity);
        holder.statusBinder.bindItem(item,position);

        // Reads itemClickListener4 at click time, so rows bound before the setter was called still
        // report once it is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemClickListener4 != null) {
                    itemClickListener4.onValueChanged(position,item);
                }
            }
        });
    }

    public void setImageLoader(ImageLoadTracker imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setItemClickListener(ValueCallback2 listener) {
        this.itemClickListener4 = listener;
    }
}
