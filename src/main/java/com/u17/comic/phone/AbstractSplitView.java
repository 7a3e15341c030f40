/*
 * Partial WebViewHelper base: createView returns null and onResume does nothing, so subclasses
 * only implement the remaining methods.
 */
package com.u17.comic.phone;

import android.content.Context;
import android.view.View;

import u17.basesplitcore.WebViewHelper;

public abstract class AbstractSplitView implements WebViewHelper{
    @Override
    public View createView(Context context, String url) {
        return null;
    }

    @Override
    public void onResume() {

    }
}
