/*
 * Wraps an item view that is itself a RecyclerView and makes it a horizontal strip in one of three
 * modes: a freely scrolling list, or one of two paging strips that snap one page at a time. Each
 * bind method builds a fresh layout manager and adapter and installs them. Each mode keeps its
 * adapter in its own field, and a getter returns null for a mode that was never bound, so callers
 * must bind before fetching an adapter to feed data to.
 */
package app.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.BoutiqueDividedAdapter;
import app.adapter.BoutiqueOrderAdapter;
import app.adapter.BoutiquePageAdapter;
import com.u17.configs.AppConfig;
import com.u17.utils.DensityUtils;

import java.util.HashMap;

public class BoutiqueRecyclerHolder extends BoutiqueDividedHolder {

    public RecyclerView recyclerView;

    private BoutiqueOrderAdapter listAdapter;

    private BoutiquePageAdapter snapAdapter;

    private BoutiqueDividedAdapter pagedAdapter;

    public BoutiqueRecyclerHolder(View itemView, Context context) {
        super(itemView, context);
        // The cast means the layout's root must be a RecyclerView; any other view fails here.
        this.recyclerView = (RecyclerView) itemView;
    }

    public void bindList(int borderMargin, HashMap<Integer, Boolean> isSkeleton) {
        // Only list mode adds top padding of 4 * borderMargin, for example 8 pixels for a margin
        // of 2.
        itemView.setPadding(0, 4 * borderMargin, 0, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // With motion-event splitting off, a second finger cannot reach another child while one
        // child is being touched.
        recyclerView.setMotionEventSplittingEnabled(false);
        listAdapter = new BoutiqueOrderAdapter(context, isSkeleton);
        recyclerView.setAdapter(listAdapter);
    }

    public void bindSnapPager(int bangItemWidth, int recyclerItemWidth,
                              int recyclerItemHeight, int borderMargin) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The snap helper makes a fling stop on a page boundary instead of coasting freely.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setMotionEventSplittingEnabled(false);
        snapAdapter = new BoutiquePageAdapter(context);
        snapAdapter.setSizes(bangItemWidth, recyclerItemWidth, recyclerItemHeight, borderMargin);
        // The header and loading views each get their own spacer, because one View can have only
        // one parent.
        snapAdapter.setHeaderView(createSpacer());
        snapAdapter.setLoadingView(createSpacer());
        recyclerView.setAdapter(snapAdapter);

    }

    public void bindPager(int coverHeight, int coverWidth, int titleHeight, int descHeight, int borderMargin) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setMotionEventSplittingEnabled(false);
        pagedAdapter = new BoutiqueDividedAdapter(context);
        pagedAdapter.setSizes(coverHeight, coverWidth, titleHeight, descHeight, borderMargin);
        pagedAdapter.setHeaderView(createSpacer());
        pagedAdapter.setLoadingView(createSpacer());
        recyclerView.setAdapter(pagedAdapter);
    }

    public BoutiqueOrderAdapter getListAdapter() {
        return listAdapter;
    }

    public BoutiquePageAdapter getSnapAdapter() {
        return snapAdapter;
    }

    public BoutiqueDividedAdapter getPagedAdapter() {
        return pagedAdapter;
    }

    /**
     * Builds a spacer 4dp wide that fills the strip's height. Its RecyclerView.LayoutParams let it
     * sit directly as a row in the strip.
     */
    public View createSpacer() {
        View spacer = new View(context);
        int spaceWidth = DensityUtils.dpToPx(AppConfig.getContext(), 4);
        spacer.setLayoutParams(new RecyclerView.LayoutParams(spaceWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return spacer;
    }
}
