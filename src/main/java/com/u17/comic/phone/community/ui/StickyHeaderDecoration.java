/*
 * Decorates a community list in two ways: items of view type 8 get a bottom gap with a dashed line
 * and a small drawable in it, and a copy of the header item is pinned over the top of the list
 * once the real header scrolls up to the edge. onDrawOver finds the first attached child the
 * header checker accepts, creates one extra view holder from the list's adapter on first use,
 * binds and measures it, and draws it at the top; the pinned copy stays drawn after the real
 * header leaves the screen. handleTabTouch uses the views saved by onDrawOver, so it does nothing
 * until a header has been drawn pinned.
 */
package com.u17.comic.phone.community.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ItemDecoration for the {@link RecyclerView}: draws dashed dividers below items of view type 8
 * and pins the header item at the top of the list
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Adapter positions of every header seen, without duplicates and never cleared; the last one
     * is rebound when the list reaches its end with no header attached.
     */
    private List<Integer> headerPositions = new ArrayList<>();

    /**
     * Adapter position bound into stickyHolder; -1 means nothing is bound yet, so the first
     * bindHeader call always binds.
     */
    private int currentPosition = -1;//当前的位置

    private int headerHeight;

    private LinearLayoutManager layoutManager;
    private DefaultHeaderChecker headerHelper;

    //基本的Holder事件
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private RecyclerView.ViewHolder stickyHolder;
    // Right inset of the divider
    private int rightInset;

    // Bottom offset below items of view type 8
    private int bottomOffset;

    //Context
    private Context context;

    //Divider
    private Drawable dividerDrawable;

    // Draw pic
    private Paint linePaint;

    // Fill pic
    private Paint fillPaint;

    // Dash line width
    private int lineWidth;

    //Draw path
    private Path linePath;

    //This's the newly added view
    private View stickyView;
    /**
     * Kept across frames: once true it keeps the pinned copy drawn after the header child is no
     * longer attached, until a frame finds the header child below the top edge.
     */
    private boolean stickyShown;

    /**
     * Last header child found attached; handleTabTouch forwards tab clicks to it.
     */
    private View pinnedItemView;

    private boolean hasHeader;

    // Path effect for the divider
    private DashPathEffect dashEffect;

    //矩形
    private Rect tempRect;

    private int headerOffset;

    //表头的Recyclerview
    private RecyclerView recyclerView;

    private Canvas drawCanvas;

    public StickyHeaderDecoration(Context context) {
        headerHelper = new DefaultHeaderChecker();
        this.context = context;
        init();
    }

    private void init() {
        rightInset = DensityUtils.dip2px(context, 5);
        bottomOffset = DensityUtils.dip2px(context, 8);
        lineWidth = DensityUtils.dip2px(context, 1);
        dividerDrawable = context.getResources().getDrawable(R.mipmap.icon_divider);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        linePath = new Path();
        tempRect = new Rect();

        dashEffect = new DashPathEffect(new float[]{lineWidth, 3 * lineWidth}, 0);
    }

    /**
     * 绘制操作
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();

        // The loop stops before the last attached child, so that child keeps its gap from
        // getItemOffsets but gets no line or drawable.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            int type = parent.getLayoutManager().getItemViewType(child);

            // Items of view type 8 get a dashed divider below them
            if (type == 8) {
                // Example at density 2 with a child spanning x 0 to 720 and ending at y 400: the
                // line runs from (0, 416) to (710, 416), and the drawable fills (694, 400, 710,
                // 416), a 16 px square at the right end of the gap.
                int left = child.getLeft();
                int top = child.getBottom();
                //Right排除边界部分
                int right = child.getRight() - rightInset;
                //Bottom是添加部分的和
                int bottom = top + bottomOffset;

                //绘制线
                linePaint.setColor(Color.parseColor("#D8D8D8"));
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(lineWidth);
                linePaint.setPathEffect(dashEffect);

                //构建路径
                linePath.reset();
                linePath.moveTo(left, bottom);
                linePath.lineTo(right, bottom);

                //绘制线条
                c.drawPath(linePath, linePaint);
                dividerDrawable.setBounds(right - bottomOffset, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);


        int type = parent.getLayoutManager().getItemViewType(view);

        // Only view type 8 gets the gap, matching the type test in onDraw; every other item gets
        // zero offsets.
        if (type == 8) {
            outRect.set(0, 0, 0, bottomOffset);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        drawCanvas = c;

        recyclerView = parent;

        // The list must have an adapter; an empty one draws nothing and leaves stickyShown as it
        // was.
        if (parent.getAdapter().getItemCount() <= 0) {
            return;
        }

        //Get the first header position
        layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Reset each frame so the fallback below runs only when no header child is attached in
        // this frame; the cast above requires a LinearLayoutManager.
        hasHeader = false;
        int childCount = parent.getChildCount();

        View child;
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);

            //判断是否为表头
            if (headerHelper.isHeader(child)) {
                pinnedItemView = child;
                hasHeader = true;
                createHeader(parent);
                recordHeaderPosition(i);

                // A top at or above 0 means the header has reached the list's top edge, so the
                // copy is bound to the first visible position and drawn; a header still lower down
                // turns the pinned copy off.
                if (child.getTop() <= 0) {
                    bindHeader(layoutManager.findFirstVisibleItemPosition(), parent.getMeasuredWidth());
                    headerOffset = 0;
                    stickyShown = true;
                    drawHeader(c);
                } else {
                    stickyShown = false;
                }
                break;
            }
        }


        // No header child is attached but the copy was shown last frame, so it keeps being drawn.
        // When the attached children reach the adapter's end, for example first visible 40 plus 10
        // children equals 50 items, it is rebound to the last recorded header position.
        if (!hasHeader && stickyShown) {
            headerOffset = 0;

            if ((layoutManager.findFirstVisibleItemPosition() + parent.getChildCount()) == parent.getAdapter().getItemCount()) {
                if (headerPositions.size() > 0) {
                    bindHeader(headerPositions.get(headerPositions.size() - 1), parent.getMeasuredWidth());
                }
            }
            drawHeader(c);
        }
    }

    private void bindHeader(int position, int width) {
        // Skipping a position already bound avoids rebinding every frame; with no holder created
        // yet there is nothing to bind.
        if (currentPosition == position) {
            return;
        } else {
            if (null == stickyHolder) {
                return;
            }
        }
        currentPosition = position;
        // Binds the list's own adapter data into the detached holder, then measures it so its
        // bounds give the height.
        adapter.onBindViewHolder(stickyHolder, currentPosition);
        measureHeader(width);

        headerHeight = stickyHolder.itemView.getBottom() - stickyHolder.itemView.getTop();
    }

    private int getAbsolutePosition(int position) {
        // Turns a child index into an adapter position, assuming children run in order from the
        // first visible item: index 2 with first visible 15 gives 17.
        return layoutManager.findFirstVisibleItemPosition() + position;
    }

    /**
     * 记录位置
     *
     * @param position 位置
     */
    private void recordHeaderPosition(int position) {
        position = getAbsolutePosition(position);
        if (!headerPositions.contains(position)) {
            headerPositions.add(position);
        }
    }

    private void createHeader(RecyclerView parent) {
        // The adapter and holder are captured on the first call only; a later adapter swap keeps
        // the old holder.
        if (adapter != null) {
            return;
        }

        adapter = parent.getAdapter();
        // The checker's value is passed as the view type for creating the holder.
        stickyHolder = adapter.onCreateViewHolder(parent, headerHelper.getHeaderPosition());
        stickyView = stickyHolder.itemView;
    }

    /**
     * 确定宽度和高度
     *
     * @param parentWidth 父布局宽度
     */
    private void measureHeader(int parentWidth) {
        // Measuring is skipped while the view already has a valid layout.
        if (stickyView == null || !stickyView.isLayoutRequested()) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY);
        int heightSpec;
        ViewGroup.LayoutParams layoutParams = stickyView.getLayoutParams();

        // A positive fixed height is used exactly, so 120 stays 120; MATCH_PARENT and WRAP_CONTENT
        // are negative, so the view measures to its content.
        if (layoutParams != null && layoutParams.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        stickyView.measure(widthSpec, heightSpec);
        //设置View的范围
        stickyView.layout(0, 0, stickyView.getMeasuredWidth(), stickyView.getMeasuredHeight());
    }

    /**
     * Handle touches on the tabs view
     *
     * @param event MotionEvent fired by onTouch listener
     * @return True if tab has been clicked otherwise false
     */
    public boolean handleTabTouch(MotionEvent event) {
        // Needs onDrawOver to have pinned the copy and saved the real header; otherwise the touch
        // is not consumed.
        if (!stickyShown || stickyView == null || pinnedItemView == null) {
            return false;
        }

        // Only ACTION_UP is tested; down and move events always return false.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            TextView stickyNew = stickyView.findViewById(R.id.tv_new);
            TextView stickyHot = stickyView.findViewById(R.id.tv_hot);

            TextView pinnedNew = pinnedItemView.findViewById(R.id.tv_new);
            TextView pinnedHot = pinnedItemView.findViewById(R.id.tv_hot);

            stickyNew.getGlobalVisibleRect(tempRect);
            // A hit on the copy's new tab clicks the real header's new tab, then recolors the
            // copy's tabs, since the copy is only rebound when the bound position changes, and
            // invalidates the list so the copy redraws.
            if (tempRect.contains((int) event.getX(), (int) event.getY())) {
                pinnedNew.performClick();
                stickyNew.setTextColor(ContextCompat.getColor(context, R.color.colorTitle));
                stickyHot.setTextColor(ContextCompat.getColor(context, R.color.color_BBBBBB));

                recyclerView.invalidate();
                return true;
            } else {
                stickyHot.getGlobalVisibleRect(tempRect);
                // The hot tab is handled the same way with the colors swapped.
                if (tempRect.contains((int) event.getX(), (int) event.getY())) {
                    pinnedHot.performClick();
                    stickyHot.setTextColor(ContextCompat.getColor(context, R.color.colorTitle));
                    stickyNew.setTextColor(ContextCompat.getColor(context, R.color.color_BBBBBB));

                    recyclerView.invalidate();
                    return true;
                }
            }
        }

        return false;
    }

    private void drawHeader(Canvas c) {
        // What gets drawn is the bound stickyView, not the attached header child. headerOffset is
        // only ever set to 0.
        if (stickyView == null) {
            return;
        }

        // Save and restore keep the translation from reaching later drawing on the same canvas;
        // the copy is laid out at 0, 0, so it lands at the list's top-left corner.
        int saveCount = c.save();
        c.translate(0, -headerOffset);
        stickyView.draw(c);
        c.restoreToCount(saveCount);
    }

}
