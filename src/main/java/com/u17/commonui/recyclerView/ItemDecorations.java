/*
 * Static entry points that each return a fresh builder for a vertical, horizontal or grid item
 * decoration, bound to the given Context.
 */
package com.u17.commonui.recyclerView;

import android.content.Context;

public class ItemDecorations {

    public static VerticalItemDecoration.Builder newVerticalBuilder(Context context) {
        // The vertical Builder's constructor is package-private, so code in other packages must
        // obtain one here.
        return new VerticalItemDecoration.Builder(context);
    }

    public static HorizontalItemDecoration.Builder newHorizontalBuilder(Context context) {
        return new HorizontalItemDecoration.Builder(context);
    }

    public static GridItemDecoration.Builder newGridBuilder(Context context) {
        return new GridItemDecoration.Builder(context);
    }
}
