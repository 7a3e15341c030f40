// Stand-in for SmartRefreshLayout's layout contract (com.scwang.smartrefresh.layout.api.RefreshLayout).
package com.scwang.smartrefresh.layout.api;

/**
 * Declares only a few of the library interface's many methods.
 */
public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    boolean isRefreshing();

    boolean autoRefresh();

    boolean autoRefresh(int delayed);
}
