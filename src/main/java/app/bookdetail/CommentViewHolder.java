/*
 * Binds the comment section of a book detail list: a clickable title row, a nested list of
 * comments, an empty-state label and a total count. bindComment builds a fresh layout manager,
 * adapter and dashed-divider decoration on every call, while updateComments only refreshes the
 * adapter from the latest bind. The decoration is kept in a field so a rebind swaps it instead of
 * stacking another.
 */
package app.bookdetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.adapter.CommentListAdapter2;
import app.callback.ValueCallback2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailCommentListItem;
import com.u17.loader.entitys.bookread.detailmodel.BookInfoData;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.utils.DensityUtils;

import java.util.List;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    public TextView commentNumberText;
    public TextView noCommentText;

    private RecyclerView commentRecyclerView;

    private CommentListAdapter2 commentAdapter;

    private View commentTitleView;

    private RecyclerView.ItemDecoration commentDecoration;


    public CommentViewHolder(@NonNull View itemView, View.OnClickListener clickListener) {
        super(itemView);

        commentNumberText = itemView.findViewById(R.id.tv_comment_number);
        noCommentText = itemView.findViewById(R.id.tv_no_comment);
        commentRecyclerView = itemView.findViewById(R.id.rv_comment);
        commentTitleView = itemView.findViewById(R.id.rl_comment_title);
        commentTitleView.setOnClickListener(clickListener);

    }

    public void updateComments(List<BookDetailCommentListItem> comicDetailComments) {

        // Does nothing until bindComment has run with non-null comment data, because only that
        // path creates the adapter.
        if (null != commentAdapter) {
            commentAdapter.setItems(comicDetailComments);
            commentAdapter.onDataChanged();
        }

    }

    public void bindComment(BookInfoData bookInfoData, final Context context, ImageLoadTracker imageLoadTracker, ValueCallback2 valueCallback2) {
        // Null data shows the empty label and returns before any adapter exists, so a later
        // updateComments call is ignored.
        if (bookInfoData == null || bookInfoData.comment == null) {
            noCommentText.setVisibility(View.VISIBLE);
            // VdsAgent is told of each visibility change right after it is made.
            VdsAgent.onSetViewVisibility(noCommentText, View.VISIBLE);
            return;
        }

        final List<BookDetailCommentListItem> comicDetailComments = bookInfoData.comment.commentList;

        commentRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Disables nested scrolling so this inner list does not take scroll gestures from the
        // scrolling parent it sits in.
        commentRecyclerView.setNestedScrollingEnabled(false);

        commentAdapter = new CommentListAdapter2(context);
        commentAdapter.setImageLoader(imageLoadTracker);
        commentAdapter.setOnItemClickListener(valueCallback2);



        // Removing the old decoration first keeps one divider set per list; without it each rebind
        // would add another copy of every divider and offset.
        if (commentDecoration != null) commentRecyclerView.removeItemDecoration(commentDecoration);
        commentRecyclerView.addItemDecoration(commentDecoration = new RecyclerView.ItemDecoration() {

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Path path = new Path();
            int rightInset = DensityUtils.dpToPx(context, 5.0f);
            int dividerOffset = DensityUtils.dpToPx(context, 8.0f);
            int strokeWidth = DensityUtils.dpToPx(context, 1.0f);
            // The dash pattern is one stroke width on and three off; at 2 px per dp that is a 2 px
            // dash and a 6 px gap.
            DashPathEffect dashEffect = new DashPathEffect(new float[]{strokeWidth, strokeWidth * 3}, 0);
            Drawable dividerDrawable = context.getResources().getDrawable(R.mipmap.icon_divider);


            @Override
            public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(canvas, parent, state);
                int count = parent.getChildCount();
                // Stops one short so no divider is drawn under the last attached child; it walks
                // visible children, not adapter items.
                for (int i = 0; i < count -1; ++i) {
                    View view = parent.getChildAt(i);
                    int left = view.getLeft();
                    int top = view.getBottom();
                    int right = view.getRight() - rightInset;
                    // Example at 2 px per dp: child bounds left 0, right 500, bottom 200 give a
                    // dash line from (0,216) to (490,216).
                    int bottom = top + dividerOffset;

                    paint.setColor(Color.parseColor("#D8D8D8"));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(strokeWidth);
                    paint.setPathEffect(dashEffect);

                    path.reset();
                    path.moveTo(left, bottom);
                    path.lineTo(right,bottom);
                    canvas.drawPath(path,paint);


                    // The icon fills a dividerOffset-sized square ending at the line's right end,
                    // here (474,200)-(490,216).
                    dividerDrawable.setBounds(right - dividerOffset, top, right, bottom);
                    dividerDrawable.draw(canvas);
                }
            }


            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Only adapter position 0 reserves dividerOffset below itself; every other item
                // keeps the zero offsets set by the base class.
                if (position == 0) {
                    outRect.set(0, 0, 0, dividerOffset);
                }
            }

            @Override
            public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }
        });
        commentRecyclerView.setAdapter(commentAdapter);
        commentAdapter.setItems(comicDetailComments);

        // The empty label follows the list contents on every bind, so a rebind with comments hides
        // a label shown earlier.
        if (CommonUtil.isEmptyList(comicDetailComments)) {
            noCommentText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(noCommentText, View.VISIBLE);
        } else {
            noCommentText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(noCommentText, View.GONE);
        }

        // Builds the bracketed total line from totalComment through CommonUtil.formatCount,
        // independent of how many comments the list holds.
        String commentStr = "(共" + CommonUtil.formatCount(bookInfoData.totalComment) + "条评论)";
        commentNumberText.setText(commentStr);
    }
}
