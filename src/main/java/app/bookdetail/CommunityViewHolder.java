/*
 * Reuses the comment section layout for a community feed. The constructor retitles it and hides
 * the count, bindCommunity builds a fresh adapter and spacing decoration from the book's community
 * list, and updateCommunity later refreshes that adapter. The adapter and decoration are kept as
 * fields so a rebind replaces rather than stacks the decoration, and an update before any
 * successful bind is ignored.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapters.content.CommunityListAdapter;

import app.callback.ItemClickCallback;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.loader.entitys.bookread.detailmodel.BookInfoData;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.utils.DensityUtils;

import java.util.List;

public class CommunityViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout titleLayout;

    private TextView titleText;

    private TextView communityNumberText;

    private RecyclerView communityRecyclerView;

    private TextView noCommunityText;

    private CommunityListAdapter communityAdapter;

    private RecyclerView.ItemDecoration communityDecoration;


    public CommunityViewHolder(@NonNull View itemView) {
        super(itemView);

        // The ids are those of the comment layout, so this holder expects to be inflated from that
        // same layout.
        titleLayout = itemView.findViewById(R.id.rl_comment_title);
        titleText = itemView.findViewById(R.id.tv_comic_detail_comment_titile);
        communityNumberText = itemView.findViewById(R.id.tv_comment_number);
        communityRecyclerView = itemView.findViewById(R.id.rv_comment);
        noCommunityText = itemView.findViewById(R.id.tv_no_comment);

        titleText.setText("动态");
        // The count view stays hidden for this section; nothing in this holder sets its text.
        communityNumberText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(communityNumberText, View.GONE);
        communityNumberText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(communityNumberText, View.GONE);

    }

    public void updateCommunity(List<CommunityListResultItem> communityListResultItemList) {

        if (null != communityAdapter) {

            communityAdapter.setItems(communityListResultItemList);
            communityAdapter.onDataChanged();
        }

    }

    public void bindCommunity(BookInfoData bookInfoData, final Context context, ItemClickCallback listener) {

        // Unlike the comment holder, null data returns without showing the empty label or creating
        // an adapter.
        if (bookInfoData == null || bookInfoData.community == null) {

            return;
        }

        final List<CommunityListResultItem> communityListResultItemList = bookInfoData.community.communityList;

        communityRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Each bind creates a new adapter, so items given to updateCommunity go to the latest one.
        communityAdapter = new CommunityListAdapter(context);
        communityAdapter.setListener(listener);

        // Both gaps are captured by the decoration below; at 2 px per dp they are 34 px and 30 px.
        int topGapOfOneItem = DensityUtils.dpToPx(context, 17.0f);
        int gapOfTwoItems = DensityUtils.dpToPx(context, 15.0f);
        // Drops the previous decoration so repeated binds do not add its offsets and dividers
        // again.
        if (communityDecoration != null) {
            communityRecyclerView.removeItemDecoration(communityDecoration);
        }
        communityDecoration = new RecyclerView.ItemDecoration() {


            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Path path = new Path();
            int rightInset = DensityUtils.dpToPx(context, 5.0f);
            int dividerOffset = DensityUtils.dpToPx(context, 8.0f);
            int strokeWidth = DensityUtils.dpToPx(context, 1.0f);
            DashPathEffect dashEffect = new DashPathEffect(new float[]{strokeWidth, strokeWidth * 3}, 0);
            Drawable dividerDrawable = context.getResources().getDrawable(R.mipmap.icon_divider);

            @Override
            public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(canvas, parent, state);
                int count = parent.getChildCount();
                // Skips the last visible child, so the final row on screen has no divider.
                for (int i = 0; i < count -1; ++i) {
                    View view = parent.getChildAt(i);
                    int left = view.getLeft();
                    int top = view.getBottom();
                    int right = view.getRight() - rightInset;
                    // The dash line sits 8 dp under the child's bottom, inside the 15 dp top gap
                    // the next item reserves, or inside the first item's 15 dp bottom gap.
                    int bottom = top + dividerOffset;

                    paint.setColor(Color.parseColor("#D8D8D8"));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(strokeWidth);
                    paint.setPathEffect(dashEffect);

                    path.reset();
                    path.moveTo(left, bottom);
                    path.lineTo(right,bottom);
                    canvas.drawPath(path,paint);
                    dividerDrawable.setBounds(right - dividerOffset, top, right, bottom);
                    dividerDrawable.draw(canvas);
                }

            }


            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // The first item gets 17 dp above and 15 dp below; later items get 15 dp above
                // only. So items 0 and 1 are 30 dp apart and later neighbours 15 dp, e.g. 60 px
                // and 30 px at 2 px per dp.
                if (position == 0) {
                    outRect.set(0, topGapOfOneItem, 0, gapOfTwoItems);
                } else {
                    outRect.set(0, gapOfTwoItems, 0, 0);
                }
            }

            @Override
            public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

        };
        communityRecyclerView.addItemDecoration(communityDecoration);
        communityRecyclerView.setAdapter(communityAdapter);
        // Items go to the adapter after it is attached; this method never changes the empty
        // label's visibility.
        communityAdapter.setItems(communityListResultItemList);
    }
}
