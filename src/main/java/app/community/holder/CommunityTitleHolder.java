/*
 * Shows the community section of a comic detail page: a header with the comic title and post
 * count, and a nested vertical list of posts. The constructor finds the header views and attaches
 * one click listener to both the title and release areas. bind fills the header, then rebuilds the
 * nested list with a fresh adapter and a dashed divider decoration, or hides the list when there
 * are no posts.
 */
package app.community.holder;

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
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import app.community.adapter.CommunityListAdapter;
import app.callback.ItemClickCallback;

import java.util.List;

/**
 * 漫画详情页社区模块view
 */

public class CommunityTitleHolder extends RecyclerView.ViewHolder {
    private RelativeLayout titleLayout;
    private RelativeLayout releaseLayout;
    private TextView titleView;
    private TextView numberView;
    private ImageView arrowView;
    private RecyclerView listView;
    /**
     * Replaced on each bind that has posts; an empty list leaves the previous one in place.
     */
    public CommunityListAdapter adapter;
    private UserEntity user;
    /**
     * Kept so the next bind can take off the decoration this one added.
     */
    private RecyclerView.ItemDecoration dividerDecoration;

    public CommunityTitleHolder(@NonNull View itemView, UserEntity userEntity, View.OnClickListener onClickListener) {
        super(itemView);
        user = userEntity;
        titleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_community_title);
        releaseLayout = (RelativeLayout) itemView.findViewById(R.id.rl_community_release);
        titleView = (TextView) itemView.findViewById(R.id.tv_comic_detail_community_titile);
        numberView = (TextView) itemView.findViewById(R.id.tv_comic_detail_community_number);
        arrowView = (ImageView) itemView.findViewById(R.id.iv_into_community);
        listView = (RecyclerView) itemView.findViewById(R.id.rv_community);
        // Both areas share one listener, so it has to tell them apart by the clicked view.
        titleLayout.setOnClickListener(onClickListener);
        releaseLayout.setOnClickListener(onClickListener);
    }

    /**
     * Each bind sets a new layout manager and adapter on the list and replaces its divider decoration.
     */
    public void bind(final ComicStaticReturnData staticReturnData, final Context context, final ItemClickCallback callback) {
        if (staticReturnData == null) {
            return;
        }

        // Shows the total as 共N条, e.g. 12 posts give 共12条.
        String num = "共" + staticReturnData.getCommunitySize() + "条";
        numberView.setText(num);

        String comicTitle = staticReturnData.getComicStatic().getName();

        // An empty name leaves whatever title text the view had before.
        if (!TextUtils.isEmpty(comicTitle)) {
            String titles = "#" + comicTitle;
            titleView.setText(titles);
        }

        List<CommunityListResultItem> items = staticReturnData.getCommunityListResultItems();

        // With no posts the list is hidden and bind returns before touching the layout manager,
        // adapter or decoration.
        if (CommonUtil.isEmptyList(items)) {
            listView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(listView, View.GONE);
            return;
        } else {
            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
            }
        }

        listView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new CommunityListAdapter(context,user,callback);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            Path path = new Path();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            int leftPadding = DensityUtils.dip2px(context, 23);
            int verticalSpacing = DensityUtils.dip2px(context, 20);
            int sectionSpacing = DensityUtils.dip2px(context, 15);
            int rightInset = DensityUtils.dip2px(context, 5);
            int dividerGap = DensityUtils.dip2px(context, 8);
            int strokeWidth = DensityUtils.dip2px(context, 1);
            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{strokeWidth, strokeWidth * 3}, 0);
            Drawable dragDrawable = context.getResources().getDrawable(R.mipmap.icon_divider);

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount - 1; i++) {
                    View item = parent.getChildAt(i);
                    int left = item.getLeft();
                    int bottom = item.getBottom();
                    int right = item.getRight();
                    int top = bottom + dividerGap;
                    right -= rightInset;
                    paint.setColor(Color.parseColor("#D8D8D8"));
                    paint.setStrokeWidth(strokeWidth);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setPathEffect(dashPathEffect);
                    path.reset();
                    path.moveTo(left, top);
                    path.lineTo(right, top);
                    c.drawPath(path, paint);
                    dragDrawable.setBounds(right - dividerGap, bottom, right, top);
                    dragDrawable.draw(c);
                }
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.set(0, 0, 0, verticalSpacing);
                } else {
                    outRect.set(0, verticalSpacing, 0, verticalSpacing);
                }
            }
        };
        // addItemDecoration stacks decorations, so without this each rebind would add another set
        // of offsets and draw the dividers again.
        if (dividerDecoration != null) {
            listView.removeItemDecoration(dividerDecoration);
        }
        dividerDecoration = itemDecoration;
        listView.addItemDecoration(itemDecoration);
        // Items are set only after the adapter is attached to the list.
        listView.setAdapter(adapter);
        adapter.setItems(items);
    }
}
