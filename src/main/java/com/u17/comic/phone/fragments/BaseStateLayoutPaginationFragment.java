/*
 * Base for paginated list fragments that sit under a SmoothAppBarLayout. It reads height
 * arguments, attaches a bottom placeholder, and builds layout managers that take their scroll
 * limits from a ScrollOffsetController the host passes in through setPaginationHelper. Until that
 * controller is set, every limit and the header offset fall back to 0. setupRecyclerView adds one
 * PaginationScrollListener built over the adapter, so subclasses must supply an adapter that is a
 * PaginationAdapter.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import adapters.PaginationAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.other.PaginationScrollListener;
import com.u17.commonui.PlaceholderLayout;
import com.u17.commonui.ScrollLimitGridLayoutManager;
import com.u17.commonui.ScrollLimitLinearLayoutManager;
import com.u17.commonui.recyclerView.RecyclerAdapter;
import com.u17.loader.entitys.RecyclerViewReturnData;

import scroll.ScrollHelper;
import scroll.ScrollOffsetController;
import scroll.ScrollableFragment;

import me.henrytao.smoothappbarlayout.SmoothAppBarLayout;

public abstract class BaseStateLayoutPaginationFragment<D, RD extends RecyclerViewReturnData<D>, H extends RecyclerView.ViewHolder, A extends RecyclerAdapter<D, H>>
        extends U17RecyclerFragment<D, RD, H, A>
        implements ScrollableFragment {
    /**
     * Read from the "base_height" argument; stays 0 when the fragment has no arguments.
     */
    protected int baseHeight = 0;
    //底部PlaceHolder的高度
    protected int bottomPlaceholderHeight = 0;
    /**
     * Read from the "main_placeholder_height" argument; stays 0 when the fragment has no
     * arguments.
     */
    protected int mainPlaceholderHeight = 0;
    /**
     * Null until the host calls setPaginationHelper; each reader below checks for null and uses 0
     * instead.
     */
    protected ScrollOffsetController paginationHelper;
    /**
     * Created once on first setup and reused, so later setup calls find and replace the same
     * listener instance.
     */
    private PaginationScrollListener stateAdapter;
    //需要额外布局的高度
    private int extraSpace = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the arguments check, so the layout managers get their extra layout space
        // even when there are no arguments.
        extraSpace = getResources().getDimensionPixelOffset(
                R.dimen.recyclerview_general_extra_space);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        baseHeight = arguments.getInt("base_height");
        bottomPlaceholderHeight = arguments.getInt("bottom_placeholder_height");
        mainPlaceholderHeight = arguments.getInt("main_placeholder_height");
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Depends on onCreate having set bottomPlaceholderHeight; placeholderView must be a
        // PlaceholderLayout or this cast throws.
        ScrollHelper.attachPlaceholder(getActivity(), bottomPlaceholderHeight,
                (PlaceholderLayout) placeholderView, getAdapter());
    }

    @Override
    protected void scrollToHeaderOffset() {
        super.scrollToHeaderOffset();
        // Scrolls down only as far as the header offset. For example, offset 300 with 120 already
        // scrolled gives scrollBy(0, 180); at 300 or more scrolled nothing moves.
        final int headerOffset = paginationHelper == null ? 0
                : paginationHelper.getHeaderOffset();
        final int accOffset = recyclerView.computeVerticalScrollOffset();
        if (accOffset >= headerOffset)
            return;
        recyclerView.scrollBy(0, headerOffset - accOffset);
    }

    @Override
    public void setPaginationHelper(ScrollOffsetController paginationHelper) {
        this.paginationHelper = paginationHelper;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public boolean shouldScroll(String tag, SmoothAppBarLayout appBarLayout,
                                View scrollView, int y) {
        return ScrollHelper.shouldScroll(tag, appBarLayout, scrollView, y,
                getScrollableView());
    }

    protected ScrollLimitGridLayoutManager createGridLayoutManager(
            int orientation) {
        // spanCount comes from the parent fragment. The limit methods read paginationHelper on
        // every call, so a controller set later still takes effect.
        return new ScrollLimitGridLayoutManager(getContext(), spanCount,
                orientation) {
            @Override
            public int getScrollTopLimit() {
                return paginationHelper == null ? 0 : paginationHelper.getTopOffset();
            }

            @Override
            public int getScrollBottomLimit() {
                return paginationHelper == null ? 0
                        : paginationHelper.getBottomOffset();
            }

            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return extraSpace;
            }

            @Override
            public Rect getDecorationRect(View view) {
                // Returns null while recyclerView is not yet set; otherwise the rectangle holds
                // the view's item decoration offsets.
                Rect decorationOffsets = null;
                if (recyclerView != null) {
                    decorationOffsets = new Rect();
                    recyclerView.fillOffsetRect(view, decorationOffsets);
                }
                return decorationOffsets;
            }
        };
    }

    protected ScrollLimitLinearLayoutManager createLinearLayoutManager() {
        return new ScrollLimitLinearLayoutManager(getContext()) {

            @Override
            public int getScrollTopLimit() {
                return paginationHelper == null ? 0 : paginationHelper.getTopOffset();
            }

            @Override
            public int getScrollBottomLimit() {
                return paginationHelper == null ? 0
                        : paginationHelper.getBottomOffset();
            }

            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return extraSpace;
            }


        };
    }

    @Override
    protected void setupRecyclerView() {
        if (stateAdapter == null) {
            stateAdapter = new PaginationScrollListener(
                    (PaginationAdapter) getAdapter());
        }
        // Removing before adding keeps the listener from being registered twice when setup runs
        // again.
        getRecyclerView().removeOnScrollListener(stateAdapter);
        getRecyclerView().addOnScrollListener(stateAdapter);
    }
}
