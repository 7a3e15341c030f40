/*
 * Static factories that each return a new divider or space decoration builder. The vertical
 * builder's constructor is package-private, so callers outside this package reach it through here.
 */
package com.u17.commonui.recyclerView;

import android.content.Context;

public class DividerBuilders {

    public static VerticalDividerDecoration.Builder verticalDividerBuilder(Context context) {
        return new VerticalDividerDecoration.Builder(context);
    }

    public static HorizontalDividerDecoration.Builder horizontalDividerBuilder(Context context) {
        return new HorizontalDividerDecoration.Builder(context);
    }

    public static SpaceDecoration.Builder spaceBuilder(Context context) {
        return new SpaceDecoration.Builder(context);
    }

}
