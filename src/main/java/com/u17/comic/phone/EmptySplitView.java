/*
 * WebViewHelper that loads nothing, keeps no listeners and creates no view; every lifecycle call
 * is a no-op.
 */
package com.u17.comic.phone;

import android.content.Context;
import android.view.View;

import u17.basesplitcore.ProgressListener;

public class EmptySplitView extends AbstractSplitView{

    @Override
    public void loadUrl(Context context, String url) {

    }

    @Override
    public void addListener(ProgressListener progressListener) {

    }

    @Override
    public void removeListener(ProgressListener progressListener) {

    }

    @Override
    public void onResume() {
        // Delegates to AbstractSplitView, whose onResume is also empty.
        super.onResume();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public View createView(Context context, String url) {
        // The null result means a caller gets no view to attach.
        return null;
    }

    @Override
    public void onPause() {

    }
}
