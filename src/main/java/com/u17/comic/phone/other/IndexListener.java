/*
 * Callback that receives the new page index whenever the index changes.
 */
package com.u17.comic.phone.other;

public interface IndexListener {
    void onIndexChanged(int pageIndex);
}
