package com.u17.commonui.InfiniteIndicator;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * <p/>
 * Description: 重用池
 */
public class RecycleBin {
    /**
     * Pools detached page views by view type, keyed by the position each view last showed.
     */
    private View[] activeViews = new View[0];
    private SparseArray<View>[] scrapViews;
    private SparseArray<View> currentScrapViews;
    private int[] activeViewTypes = new int[0];
    private int viewTypeCount;

    /**
     * Must be called before any other method, because scrapViews stays null until then.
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
        this.viewTypeCount = viewTypeCount;
        currentScrapViews = scrapViews[0];
        this.scrapViews = scrapViews;
    }

    /**
     * Check if we have a valid view type that can be put on scrap
     *
     * @param viewType the type to check
     * @return true if the type is valid for scrapping
     */
    protected boolean isValidViewType(int viewType) {
        return viewType >= 0;
    }

    /**
     * 如果缓存里缺对应type的View，直接返回null，不做多余的工作
     */
    View getScrapView(int position, int viewType) {

        // With a single type, the requested viewType is ignored.
        if (this.viewTypeCount == 1) {

            return retrieveFromScrap(currentScrapViews, position);

        } else if (viewType >= 0 && viewType < scrapViews.length) {

            return retrieveFromScrap(scrapViews[viewType], position);

        }

        return null;
    }

    /**
     * Put a view into the ScrapViews list. These views are unordered.
     *
     * @param scrap the view to add
     */
    void addScrapView(View scrap, int position, int viewType) {
        // With several types, viewType must lie between 0 and viewTypeCount - 1, or the array
        // access throws.
        if (viewTypeCount == 1) {
            currentScrapViews.put(position, scrap);
        } else {
            scrapViews[viewType].put(position, scrap);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Clears the accessibility delegate so a reused view does not keep the one set for its
            // old page.
            scrap.setAccessibilityDelegate(null);
        }
    }

    /**
     * Move all views remaining in activeViews to scrapViews.
     */
    void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = viewTypeCount > 1;

        SparseArray<View> scrapViews = currentScrapViews;
        final int count = activeViews.length;
        for (int i = count - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                final int whichScrap = activeViewTypes[i];

                // Slots are cleared before the type check, so ignored views also leave the active
                // list.
                activeViews[i] = null;
                activeViewTypes[i] = -1;

                if (!isValidViewType(whichScrap)) {
                    // Do not move views that should be ignored
                    continue;
                }

                if (multipleScraps) {
                    scrapViews = this.scrapViews[whichScrap];
                }
                scrapViews.put(i, victim);
                //样式Item被回收时需要做的处理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }

        pruneScrapViews();
    }

    /**
     * Makes sure that the size of mScrapViews does not exceed the size of mActiveViews.
     */
    private void pruneScrapViews() {
        // Each scrap list keeps at most activeViews.length entries. SparseArray sorts its keys in
        // ascending order, so the highest positions are the ones dropped.
        final int maxViews = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViews = this.scrapViews;

        for (int i = 0; i < viewTypeCount; ++i) {
            final SparseArray<View> scrap = scrapViews[i];
            final int size = scrap.size();
            final int extras = size - maxViews;

            for (int j = size - 1, c = 0; c < extras; ++c, --j) {
                scrap.remove(scrap.keyAt(j));
            }
        }
    }

    /**
     * Take a view out of the given scrap list. A view stored for the given
     * position is preferred; otherwise the last one in the list is used.
     *
     * @param scrapViews the SparseArray containing scrap views to check for re-use
     * @param position   The position to display
     * @return the removed scrap view, or null if the list is empty
     */
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        int size = scrapViews.size();
        if (size > 0) {
            // See if we still have a view for this position or id.
            for (int j = 0; j < size; ++j) {
                int fromPosition = scrapViews.keyAt(j);
                View result = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return result;
                }
            }

            // Otherwise the entry with the highest key is taken. The chosen view is always
            // removed, so it is never handed out twice. An empty list gives null.
            int index = size - 1;
            View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        }
        return null;
    }

}
