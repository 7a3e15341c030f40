package com.u17.comic.phone.custom_ui.InfiniteIndicator;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * Caches page views per view type, keyed by position, so a page can get back the same view it had
 * before.
 */
public class RecycleBin {
    /**
     * Active views that are moved into the caches by scrapActiveViews().
     */
    private View[] scrapViews = new View[0];

    /**
     * View types of the entries in scrapViews.
     */
    private int[] scrapPositions = new int[0];

    /**
     * Unsorted views that can be used by the adapter as a convert view.
     */
    private SparseArray<View>[] viewTypeCaches;

    private SparseArray<View> defaultCache;

    private int viewTypeCount;

    /**
     * Sets the number of view types and creates one cache per type.
     */
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        // Replacing the caches drops every cached view; defaultCache always aliases the type 0
        // cache.
        this.viewTypeCount = viewTypeCount;
        defaultCache = scrapViews[0];
        viewTypeCaches = scrapViews;
    }

    /**
     * Returns a view from the cache if one is available.
     *
     * @param position The position to look up in the cache, if available
     * @param viewType The type of the view required
     * @return A cached view, preferably the one previously used for the position, or null
     */
    View getScrapView(int position, int viewType) {
        // With one view type viewType is ignored; an out-of-range type returns null, so a new view
        // gets built.
        if (viewTypeCount == 1) {
            return retrieveFromArray(defaultCache, position);
        } else if (viewType >= 0 && viewType < viewTypeCaches.length) {
            return retrieveFromArray(viewTypeCaches[viewType], position);
        } else {
            return null;
        }
    }

    protected boolean isValidViewType(int viewType) {
        return viewType >= 0;
    }

    /**
     * Puts a view into the cache for its view type.
     *
     * @param scrap view to add
     */
    void addScrapView(View scrap, int position, int viewType) {
        // With several types viewType is not range-checked here and must be below viewTypeCount.
        if (viewTypeCount == 1) {
            defaultCache.put(position, scrap);
        } else {
            viewTypeCaches[viewType].put(position, scrap);
        }
        // Clearing the delegate keeps a reused view from carrying accessibility behavior set for
        // its old page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    /**
     * Moves all remaining active views into the caches.
     */
    void scrapActiveViews() {
        final View[] activeViews = this.scrapViews;
        final int[] activePositions = this.scrapPositions;
        final boolean multipleCaches = viewTypeCount > 1;
        SparseArray<View> scrapViews = defaultCache;

        for (int i = activeViews.length - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                final int whichScrap = activePositions[i];
                activeViews[i] = null;
                activePositions[i] = -1;
                // Cleared slots hold -1, which this check skips; each kept view is cached under
                // its slot index as position.
                if (isValidViewType(whichScrap)) {
                    if (multipleCaches) {
                        scrapViews = viewTypeCaches[whichScrap];
                    }
                    scrapViews.put(i, victim);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        victim.setAccessibilityDelegate(null);
                    }
                }
            }
        }
        trimCache();
    }

    /**
     * Makes sure that no cache holds more views than there are active views.
     */
    private void trimCache() {
        final int scrapCount = this.scrapViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] viewTypeCaches = this.viewTypeCaches;

        for (int i = 0; i < viewTypeCount; i++) {
            final SparseArray<View> cache = viewTypeCaches[i];
            final int cacheSize = cache.size();
            // SparseArray keys are ascending, so the highest positions go first: 5 cached against
            // 2 slots removes 3. While scrapViews is empty, as it starts, every cached view is
            // dropped.
            final int extras = cacheSize - scrapCount;
            int j = cacheSize - 1;
            for (int k = 0; k < extras; k++) {
                cache.remove(cache.keyAt(j--));
            }
        }
    }

    /**
     * Prefers the view last used at this position, else takes the one with the highest key; either
     * way it leaves the cache.
     */
    static View retrieveFromArray(SparseArray<View> array, int position) {
        final int size = array.size();
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i = 0; i < size; i++) {
                final int fromPosition = array.keyAt(i);
                final View view = array.get(fromPosition);
                if (fromPosition == position) {
                    array.remove(fromPosition);
                    return view;
                }
            }

            // Otherwise, just grab a scrap view. We don't care which one.
            final int index = size - 1;
            View result = array.valueAt(index);
            array.remove(array.keyAt(index));
            return result;
        }
        return null;
    }
}
