/*
 * Shows the loading state of a list page as skeleton rows inside a bound RecyclerView instead of
 * as an overlay view. When adapter loading is on, entering the loading state swaps the
 * RecyclerView's adapter for a lazily created SkeletonLoadingAdapter and adds nothing over the
 * content. showContent then puts the bound adapter back. bindRecyclerView has to run before
 * showContent or an adapter-driven loading state, since recyclerView is used directly there.
 */
package com.u17.commonui.pageState;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.u17.commonui.R;

public class RecyclerViewPageStateLayout extends PageStateLayout {
    public static final int DEFAULT_ITEM_TYPE = 0;
    public static final int DEFAULT_ITEM_COUNT = 10;
    public static final int DEFAULT_ERROR_ITEM_COUNT = 1;
    public static final int DEFAULT_EMPTY_ITEM_COUNT = 1;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * True by default, so the context-only constructor also uses adapter loading.
     */
    private boolean showLoadingByAdapter = true;
    private boolean showErrorByAdapter = false;
    private boolean showEmptyByAdapter = false;
    private int adapterLoadingItemCount = DEFAULT_ITEM_COUNT;
    private int adapterErrorItemCount = DEFAULT_ERROR_ITEM_COUNT;
    private int adapterEmptyItemCount = DEFAULT_EMPTY_ITEM_COUNT;
    /**
     * Row type handed to the skeleton adapter when it is first created.
     */
    private int itemType = 0;

    private SkeletonLoadingAdapter skeletonAdapter;
    private SkeletonLoadingAdapter errorAdapter;
    private SkeletonLoadingAdapter emptyAdapter;

    public RecyclerViewPageStateLayout(Context context) {
        super(context);
    }

    public RecyclerViewPageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RecyclerViewPageStateLayout, 0, 0);
        try {
            itemType = ta.getInteger(R.styleable.RecyclerViewPageStateLayout_itemType, DEFAULT_ITEM_TYPE);
            showLoadingByAdapter = ta.getBoolean(R.styleable.RecyclerViewPageStateLayout_isShowLoadingByAdapter, true);
            showErrorByAdapter = ta.getBoolean(R.styleable.RecyclerViewPageStateLayout_isShowErrorByAdapter, false);
            showEmptyByAdapter = ta.getBoolean(R.styleable.RecyclerViewPageStateLayout_isShowEmptyByAdapter, false);
            // Re-reads loadingId with the skeleton item layout as fallback, replacing the default
            // the parent constructor chose; an explicit loadingId keeps its value.
            if (showLoadingByAdapter) {
                TypedArray pageTa = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PageStateLayout, 0, 0);
                loadingResId = pageTa.getResourceId(R.styleable.PageStateLayout_loadingId, R.layout.layout_item_loading_default_skeleton);
                pageTa.recycle();
            }
        } finally {
            ta.recycle();
        }
    }

    /**
     * Only stores references; the adapter given here is the one showContent restores.
     */
    public void bindRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter adapter){
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    @Override
    public void showContent() {
        super.showContent();
        // Restores only when the RecyclerView already has an adapter and one is bound. For
        // example, after loading installed the skeleton adapter, the two differ and the bound
        // adapter is set back.
        RecyclerView.Adapter orginAdapter = recyclerView.getAdapter();
        if (orginAdapter != null && adapter != null) {
            if (orginAdapter != adapter) {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    protected ViewGroup getLoadingLayout() {
        if (showLoadingByAdapter) {
            // Returning null makes updateStateViews add no overlay, so the skeleton rows appear
            // inside the visible content instead.
            recyclerView.setAdapter(getSkeletonLoadingAdapter());
            return null;
        }
        return super.getLoadingLayout();
    }

    @Override
    protected ViewGroup createErrorLayout(int state) {
        return super.createErrorLayout(state);
    }

    @Override
    protected ViewGroup getEmptyLayout() {
        return super.getEmptyLayout();
    }

    protected SkeletonLoadingAdapter getSkeletonLoadingAdapter() {
        // Built once. Later changes to item type, item count, layout id or shimmer settings do not
        // reach the cached adapter.
        if (skeletonAdapter == null) {
            skeletonAdapter = new SkeletonLoadingAdapter();
            skeletonAdapter.setItemType(itemType);
            skeletonAdapter.setItemCount(adapterLoadingItemCount);
            skeletonAdapter.setLoadingResId(loadingResId);
            skeletonAdapter.setLoadingShimmer(loadingShimmer);
            skeletonAdapter.setShimmerColor(shimmerColor);
            skeletonAdapter.setShimmerAngle(shimmerAngle);
            skeletonAdapter.setShimmerDuration(shimmerDuration);
        }
        return skeletonAdapter;
    }

    public void setShowLoadingByAdapter(boolean showLoadingByAdapter) {
        this.showLoadingByAdapter = showLoadingByAdapter;
    }

    public void setShowErrorByAdapter(boolean showErrorByAdapter) {
        this.showErrorByAdapter = showErrorByAdapter;
    }

    public void setShowEmptyByAdapter(boolean showEmptyByAdapter) {
        this.showEmptyByAdapter = showEmptyByAdapter;
    }

    /**
     * Takes effect only if set before the skeleton adapter is first created by a loading state.
     */
    public void setAdapterLoadingItemCount(int adapterLoadingItemCount) {
        this.adapterLoadingItemCount = adapterLoadingItemCount;
    }

    public void setAdapterErrorItemCount(int adapterErrorItemCount) {
        this.adapterErrorItemCount = adapterErrorItemCount;
    }

    public void setAdapterEmptyItemCount(int adapterEmptyItemCount) {
        this.adapterEmptyItemCount = adapterEmptyItemCount;
    }
}
