// Stand-in for GrowingIO's image loader callback (com.growingio.android.sdk.painter.Callback).
package com.growingio.android.sdk.painter;

import android.support.annotation.NonNull;

public interface Callback {

    void onSuccess();

    void onError(@NonNull Throwable e);
}
