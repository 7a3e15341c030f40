/*
 * Turns the loading layout into a footer row for a list. It builds four rows of its own instead of
 * adopting an inflated child: a load-more content row, an end-of-list empty row with an icon and a
 * line of text, and 52dp loading and error rows with a centred hint. The base constructor calls
 * the overridden create methods. addLayoutViews then stacks the rows as children in the order
 * content, empty, error, loading. The inherited show methods switch visibility among them. Its
 * applyState reveals the error row without changing any text.
 */
package com.u17.commonui.U17Loading;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.commonui.R;
import com.u17.utils.ContextUtil;

public class NewRecyclerBottomLoadingLayout extends NewU17LoadingLayout {
    /**
     * Icon edge length in pixels for the empty row: 40dp converted, set only in createEmptyLayout.
     */
    private int iconSize;

    /**
     * Exposes the self-built content row, for example so a caller can attach a click handler to
     * it.
     */
    public View getContentLayout() {
        return contentView;
    }

    /**
     * The base one-argument constructor also runs addLayoutViews and showContent, so a row built
     * in code is ready without inflation.
     */
    public NewRecyclerBottomLoadingLayout(Context context) {
        super(context);
    }

    public NewRecyclerBottomLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewRecyclerBottomLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds the self-built content row first, at index 0, instead of adopting an existing child as
     * the base version does. Any of the four may be null if a custom attribute skipped its create
     * step.
     */
    @Override
    protected void addLayoutViews() {
        if (contentView != null) {
            addView(contentView);
        }
        if (emptyLayout != null) {
            addView(emptyLayout);
        }
        if (errorLayout != null) {
            addView(errorLayout);
        }
        if (loadingLayout != null) {
            addView(loadingLayout);
        }
    }

    @Override
    public void createEmptyLayout() {
        // The application context is used only for density conversion; at density 3, 40dp becomes
        // 120px.
        iconSize = ContextUtil.dip2px(getContext().getApplicationContext(), 40);
        int imagePadding = ContextUtil.dip2px(getContext().getApplicationContext(), 10);
        emptyLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin leaves 10dp of space under the empty row.
        params.setMargins(0, 0, 0, imagePadding);
        emptyLayout.setLayoutParams(params);

        RelativeLayout layout = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // params1 is attached before its rule is added; the rule still applies because the view
        // keeps the same params object.
        layout.setLayoutParams(params1);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        ImageView view  = new ImageView(getContext());
        view.setId(R.id.new_recycler_bottom_empty_image);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(iconSize, iconSize);
        view.setImageResource(R.mipmap.recycler_bottom_empty_image);
        params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params2.setMargins(0, 0, imagePadding, 0);
        view.setLayoutParams(params2);

        TextView view1 = new TextView(getContext());

        view1.setId(R.id.new_recycler_bottom_empty_text);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The text sits to the right of the icon. RelativeLayout resolves this by id, so adding
        // the text before the image still works. Both are vertically centred inside the wrapping
        // layout, which is itself centred.
        params3.addRule(RelativeLayout.RIGHT_OF, view.getId());

        view1.setText("已全部加载完毕");
        view1.setTextColor(Color.parseColor("#999999"));
        view1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view1.setSingleLine(true);
        view1.setLayoutParams(params3);
        layout.addView(view1);
        layout.addView(view);
        emptyLayout.addView(layout);

    }

    @Override
    public void createErrorLayout() {
        errorLayout = new RelativeLayout(getContext());
        // The 52dp height matches the loading and content rows, so switching state keeps the
        // footer height the same.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ContextUtil.dip2px(getContext(), 52));
        errorLayout.setLayoutParams(params);
        TextView view = createHintText("加载失败，点击重试...");
        errorLayout.addView(view);
    }

    @Override
    public void createLoadingLayout() {
        loadingLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ContextUtil.dip2px(getContext(), 52));
        loadingLayout.setLayoutParams(params);
        TextView view = createHintText("正在加载...");
        loadingLayout.addView(view);
    }

    /**
     * Shared factory for the centred 15sp hint used by the error, loading and content rows.
     */
    @NonNull
    private TextView createHintText(String text) {
        TextView view = new TextView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        view.setText(text);
        view.setTextColor(getContext().getResources().getColor(R.color.recycler_bottom_text_color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void createContentLayout() {
        contentView = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ContextUtil.dip2px(getContext(), 52));
        contentView.setLayoutParams(params);
        TextView view = createHintText("加载更多");
        ((RelativeLayout) contentView).addView(view);
    }

    @Override
    protected void applyState(int state) {
        // Does nothing when the requested state is already current. Only the two network states
        // are recorded in curState; any other state still shows the error row but leaves curState
        // unchanged. Unlike the base version, no text is set, so the row keeps its retry hint.
        if (errorLayout != null && state != this.curState) {
            if (state == NewU17LoadingLayout.STATE_NETWORK_ERROR) {
                this.curState = NewU17LoadingLayout.STATE_NETWORK_ERROR;
            } else if (state == NewU17LoadingLayout.STATE_WEAK_NETWORK) {
                this.curState = NewU17LoadingLayout.STATE_WEAK_NETWORK;
            }
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child == errorLayout) {
                    child.setVisibility(VISIBLE);
                } else {
                    child.setVisibility(GONE);
                }
            }
        }
    }

}
