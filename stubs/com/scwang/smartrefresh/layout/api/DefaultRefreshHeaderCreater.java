// Stand-in for SmartRefreshLayout's default header factory (com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
