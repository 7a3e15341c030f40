/*
 * Shows the comment preview section of a comic detail page: a header with the total comment count,
 * a nested list of comment items and an empty-state text. bind builds a fresh LinearLayoutManager
 * and DetailCommentAdapter on every call, installs a dashed-divider decoration and fills the
 * adapter. updateComments later swaps the items in that same adapter. Header taps go to the
 * listener passed to the constructor, and item taps go to the ValueCallback2 passed to bind.
 */
package app.viewholder;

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

import app.adapter.DetailCommentAdapter;
import app.callback.ValueCallback2;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ComicDetailCommentItem;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.utils.DensityUtils;

import java.util.List;

public class ComicCommentViewHolder extends RecyclerView.ViewHolder  {

    public RecyclerView commentList;
    public TextView countText;
    public TextView emptyText;
    private View titleLayout;

    private DetailCommentAdapter adapter;
    private RecyclerView.ItemDecoration commentDecoration;

    public ComicCommentViewHolder(@NonNull View itemView, View.OnClickListener onClickListener) {
        super(itemView);

        countText = (TextView) itemView.findViewById(R.id.tv_comment_number);
        emptyText = (TextView) itemView.findViewById(R.id.tv_no_comment);
        commentList = (RecyclerView) itemView.findViewById(R.id.rv_comment);
        titleLayout = itemView.findViewById(R.id.rl_comment_title);
        titleLayout.setOnClickListener(onClickListener);

    }

    public void bind(ComicStaticReturnData data, final Context context, ImageLoadTracker imageLoader, ValueCallback2 listener) {
        // With no data or no comment block, only the empty text is shown. The adapter stays unset
        // in that case, so updateComments does nothing until a bind gets past this point.
        if (data == null || data.getComment() == null) {
            emptyText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyText, View.VISIBLE);
            return;
        }
        List<ComicDetailCommentItem> dataList = data.getComment().commentList;
        commentList.setLayoutManager(new LinearLayoutManager(context));
        commentList.setNestedScrollingEnabled(false);
        adapter = new DetailCommentAdapter(context);
        adapter.setImageLoader(imageLoader);
        adapter.setItemClickListener(listener);
        // The previous decoration is removed first because addItemDecoration appends to the list.
        // Without this step, each rebind would add another copy, doubling the gaps and drawing
        // every divider again.
        if (commentDecoration != null) commentList.removeItemDecoration(commentDecoration);
        commentList.addItemDecoration(commentDecoration = new RecyclerView.ItemDecoration() {

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Path path = new Path();
            int endInset = DensityUtils.dip2px(context, 5.0F);
            int dividerHeight = DensityUtils.dip2px(context, 8.0F);
            int strokeWidth = DensityUtils.dip2px(context, 1.0F);
            // Each dash is one stroke width long, followed by a gap three times that length. For a
            // strokeWidth of 2 px, that gives 2 px drawn and 6 px skipped.
            DashPathEffect effect = new DashPathEffect(new float[]{strokeWidth, strokeWidth * 3}, 0);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_divider);

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int count = parent.getChildCount();
                // Loops over every visible child except the last. Below each one it draws a dashed
                // line along the bottom edge of the gap, from the child's left edge to endInset
                // short of its right edge, and paints the divider icon in a dividerHeight-sized
                // square at the right end of that gap.
                for (int i = 0; i < count - 1; i++) {
                    View child = parent.getChildAt(i);
                    int left = child.getLeft();
                    int top = child.getBottom();
                    int right = child.getRight() - endInset;
                    int bottom = top + dividerHeight;
                    paint.setColor(Color.parseColor("#D8D8D8"));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(strokeWidth);
                    paint.setPathEffect(effect);
                    path.reset();
                    path.moveTo(left, bottom);
                    path.lineTo(right, bottom);
                    c.drawPath(path, paint);
                    drawable.setBounds(right - dividerHeight, top, right, bottom);
                    drawable.draw(c);
                }

            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item except the last reserves the dividerHeight gap below it.
                if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
                    // For example, with 4 items, positions 0, 1 and 2 get a bottom offset of
                    // dividerHeight and position 3 keeps zero, so the list ends flush with its
                    // last comment.
                    outRect.set(0, 0, 0, dividerHeight);
                }
            }

            @Override
            public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }
        });
        commentList.setAdapter(adapter);
        adapter.setItems(dataList);
        if (CommonUtil.isEmptyList(dataList)) {
            emptyText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyText, View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyText, View.GONE);
        }
        // The header uses commentCount rather than the size of commentList, so it can show a
        // larger total than the number of items listed. CommonUtil.formatCount shapes the number
        // before the fixed text is wrapped around it.
        String formatCount = "(共" + CommonUtil.formatCount(data.getComment().commentCount) + "条评论)";
        countText.setText(formatCount);
    }

    public void updateComments(List<ComicDetailCommentItem> dataList) {
        if (adapter == null) return;
        adapter.setItems(dataList);
        adapter.onDataChanged();
    }

}
