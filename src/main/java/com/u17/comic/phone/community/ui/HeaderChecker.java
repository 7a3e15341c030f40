package com.u17.comic.phone.community.ui;

import android.view.View;

/**
 * this interface aims to check a View is a header or not
 * using for StickyHeaderDecoration2
 */

public interface HeaderChecker {

    /**
     * True when the view is to be treated as a sticky header.
     */
    public boolean isHeader(View itemView);

    /**
     * Passed to onCreateViewHolder as the view type when building the header.
     */
    public int getHeaderPosition();
}
