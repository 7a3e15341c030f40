// Stand-in for GrowingTouch's URL builder (com.growingio.android.sdk.gtouch.http.Url).
package com.growingio.android.sdk.gtouch.http;

import android.net.Uri;

public class Url {

    private final Uri.Builder builder;

    public Url(String url) {
        builder = Uri.parse(url).buildUpon();
    }

    public Url addPath(String path) {
        builder.appendEncodedPath(path);
        return this;
    }

    public Url addParam(String key, String value) {
        builder.appendQueryParameter(key, value);
        return this;
    }

    @Override
    public String toString() {
        return builder.build().toString();
    }
}
