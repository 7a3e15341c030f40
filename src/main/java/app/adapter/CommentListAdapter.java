/*
 * Shows a list of comment entries with header and footer support, letting each entry report its
 * own row type. onCreateItem gives rows of TYPE_EMPTY a placeholder layout and holder, and gives
 * every other type the shared latest-comment layout wrapped in a CommentItemBinder that receives
 * the image loader and click callback. Binding passes the entry and its position to the holder's
 * bindItem, so the holder class decides how each type is drawn.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback.ValueCallback2;
import app.viewholder.CommentBaseViewHolder;
import app.viewholder.CommentItemBinder;
import app.viewholder.EmptyCommentHolder;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.ICommentItemEntity;
import com.u17.loader.imageloader.ImageLoadTracker;

public class CommentListAdapter extends HeaderFooterAdapter<ICommentItemEntity, CommentBaseViewHolder> {
    public static final int TYPE_EMPTY=-1;
    public static final int TYPE_LATEST=0;
    public static final int TYPE_HOT=1;
    public static final int TYPE_FOLLOW=2;
    public static final int TYPE_MORE=3;
    private LayoutInflater inflater;
    private ValueCallback2 listener;//内部item相应的点击事件
    private ImageLoadTracker imageLoader;

    public CommentListAdapter(Context context, ImageLoadTracker imageLoader, ValueCallback2 listener) {
        super(context);
        inflater=LayoutInflater.from(context);
        this.listener=listener;
        this.imageLoader=imageLoader;
    }

    /**
     * Only changes what is passed to binders built after this call, because the listener is handed
     * over in onCreateItem.
     */
    public void setListener(ValueCallback2 listener) {
        this.listener = listener;
    }

    @Override
    public int getDataViewType(int position) {
        ICommentItemEntity itemEntity = getItem(position);
        // Any value other than TYPE_EMPTY, including numbers outside the TYPE_ constants, ends up
        // with the comment binder.
        int viewType=itemEntity.getViewType();
        return  viewType;
    }

    @Override
    public CommentBaseViewHolder onCreateItem(ViewGroup parent, int viewType) {
        CommentBaseViewHolder holder;
        if (viewType != TYPE_EMPTY) {
            View itemView= inflater.inflate(R.layout.item_comment_latest,parent,false);
            holder=new CommentItemBinder(context,itemView,viewType,imageLoader,listener);
        } else {
            View emptyView= inflater.inflate(R.layout.item_comment_empty,parent,false);
            holder=new EmptyCommentHolder(emptyView,viewType);
        }
        return holder;
    }

    @Override
    public void onBindItem(CommentBaseViewHolder holder, int position) {
        // The position is passed on alongside the entry so the holder can use it for its own item
        // callbacks.
        holder.bindItem(getItem(position),position);
    }
}
