// Stand-in for SmartRefreshLayout's header contract (com.scwang.smartrefresh.layout.api.RefreshHeader).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    /** The header's view, shown above the content while pulling and refreshing. */
    View getView();

    /** Pull progress: 0 at rest, 1 at the refresh threshold, beyond 1 when pulled further. */
    void onPulling(float percent);

    void onRefreshing();

    void onFinish();
}
