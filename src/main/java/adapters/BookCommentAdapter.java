/*
 * Renders book comments through BookCommentViewHolder, inflating one layout for every row. The
 * row's viewType is passed to the holder's constructor, so each holder is built for one kind of
 * row and RecyclerView only reuses it for rows of the same type. Binding is handed to the holder
 * along with the data position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback.ValueCallback2;
import app.comment.BookCommentViewHolder;
import app.comment.CommentViewHolder;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.bookread.detailmodel.BookCommentListEntity;
import com.u17.loader.imageloader.ImageLoadTracker;

/**
 * 小说评论列表(最新评论, 评论详情). 行的类型取自评论的viewType: 0 列表里的评论, 1 详情里的主评论, 2 回复.
 * 行内各处的点击(点赞, 回复, 用户, 更多)通过listener带着评论回调给页面.
 */
public class BookCommentAdapter extends HeaderFooterAdapter<BookCommentListEntity, CommentViewHolder> {

    private final LayoutInflater inflater;
    private final ImageLoadTracker imageLoader;
    /**
     * Shared by every holder this adapter creates; the page receives row clicks through it.
     */
    private final ValueCallback2 listener;

    public BookCommentAdapter(Context context, ImageLoadTracker imageLoader, ValueCallback2 listener) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    @Override
    public int getDataViewType(int dataPosition) {
        BookCommentListEntity entity = getItem(dataPosition);
        // A null entity falls back to type 0, so it gets a holder of that kind, although
        // onBindItem then skips it.
        return entity != null ? entity.viewType : 0;
    }

    @Override
    public CommentViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_book_comment, parent, false);
        return new BookCommentViewHolder(context, itemView, viewType, imageLoader, listener);
    }

    @Override
    public void onBindItem(CommentViewHolder holder, int dataPosition) {
        BookCommentListEntity entity = getItem(dataPosition);
        if (entity != null) {
            holder.bindItem(entity, dataPosition);
        }
    }
}
