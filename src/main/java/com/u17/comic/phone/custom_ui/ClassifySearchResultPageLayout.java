/*
 * Extends the page-state layout so that its empty state shows a horizontal recommendation strip
 * and reports each time it is shown. getEmptyLayout adds the strip's recycler, adapter, dividers
 * and click handling to the empty layout built by the superclass. showEmpty calls the optional
 * OnShowEmptyListener after the superclass has switched to that state. Tapping a recommendation
 * opens that comic's detail page.
 */
package com.u17.comic.phone.custom_ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.ReadRecommendAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.HorizontalDividerDecoration;
import com.u17.loader.entitys.ReadRecommendItem;

public class ClassifySearchResultPageLayout extends PageStateLayout {
    private RecyclerView guessLikeRecycler;
    /**
     * Assigned only in getEmptyLayout, so getGuessLikeRecyclerViewAdapter returns null until the
     * empty layout has been built.
     */
    private ReadRecommendAdapter guessLikeAdapter;
    private String from = "";

    private ClassifySearchResultPageLayout.OnShowEmptyListener emptyListener;

    public ClassifySearchResultPageLayout(Context context) {
        super(context);
    }

    public ClassifySearchResultPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadRecommendAdapter getGuessLikeRecyclerViewAdapter() {
        return guessLikeAdapter;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    protected ViewGroup getEmptyLayout() {
        ViewGroup emptyLayout = super.getEmptyLayout();

        guessLikeRecycler = (RecyclerView) emptyLayout.findViewById(R.id.recycler_view_guess_like);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Turning off motion-event splitting stops several fingers from touching different
            // items at the same time. The API exists only from Honeycomb on, which is why the
            // version check is needed.
            guessLikeRecycler.setMotionEventSplittingEnabled(false);
        }
        guessLikeAdapter = new ReadRecommendAdapter(getContext());

        guessLikeAdapter.setStyle(3);

        guessLikeRecycler.setAdapter(guessLikeAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The same drawable is used between items of view type 1, before the first item and after
        // the last, which gives even spacing along the strip.
        HorizontalDividerDecoration divider = DividerBuilders.horizontalDividerBuilder(getContext())
                .setTypeDividerRes(1, R.drawable.shape_guess_like_horizontal_decoration)
                .setFirstDividerRes(R.drawable.shape_guess_like_horizontal_decoration)
                .setLastDividerRes(R.drawable.shape_guess_like_horizontal_decoration).build();

        guessLikeRecycler.addItemDecoration(divider);
        guessLikeRecycler.setLayoutManager(linearLayoutManager);

        guessLikeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ReadRecommendItem recommendItem = guessLikeAdapter.getItems().get(position);
                guessLikeAdapter.getItemHeight();
                guessLikeAdapter.getReferer();
                // A comic id of 0 opens nothing. The cast below requires the layout's context to
                // be an Activity.
                Integer comicId = Integer.valueOf(recommendItem.getComicId());
                // 跳转到漫画的详情界面
                if (comicId != 0) {
                    NewComicDetailActivity.startDetail((Activity)getContext(),comicId);
                }
            }
        });

        return emptyLayout;
    }

    @Override
    public void showEmpty() {
        // The superclass switches to the empty state first, so the listener sees the empty layout
        // already in place.
        super.showEmpty();
        if(emptyListener!=null)
        {
            emptyListener.onShowEmpty();
        }

    }

    public void setOnShowEmptyListener(ClassifySearchResultPageLayout.OnShowEmptyListener onShowEmptyListener) {
        this.emptyListener=onShowEmptyListener;
    }

    public interface OnShowEmptyListener{
        public void onShowEmpty();
    }
}
