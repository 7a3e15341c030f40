// Stand-in for InfiniteIndicator's looping pager adapter (cn.lightsky.infiniteindicator.recycle.RecyleAdapter):
// the pager shows many more positions than there are pages, each position mapping onto a real page.
package cn.lightsky.infiniteindicator.recycle;

import android.support.v4.view.PagerAdapter;

public abstract class RecyleAdapter extends PagerAdapter {

    /** The number of real pages. */
    public abstract int getRealCount();

    /** The real page shown at pager position {@code position}. */
    public int getRealPosition(int position) {
        int count = getRealCount();
        return count == 0 ? 0 : position % count;
    }
}
