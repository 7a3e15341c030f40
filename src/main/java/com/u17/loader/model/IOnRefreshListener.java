/*
 * Callbacks for one refresh's lifecycle: start, result with cache flag, error, progress,
 * cancellation.
 */
package com.u17.loader.model;

public interface IOnRefreshListener<T> {
    void onRefresh();
    void onRefreshComplete(T result,boolean fromCache);
    void onRefreshError(int errCode,String errMessage);
    void onRefreshProgress(long total,long current);
    void onRefreshCancelled();
}
