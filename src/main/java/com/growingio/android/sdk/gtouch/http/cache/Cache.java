/*
 * Pairs a request URL with its body bytes; DiskCachePool uses the URL to name the stored file.
 */
package com.growingio.android.sdk.gtouch.http.cache;

public class Cache {

    private final String mUrl;
    private final byte[] mBody;

    public Cache(String url, byte[] body) {
        mUrl = url;
        mBody = body;
    }

    public String getUrl() {
        return mUrl;
    }

    public byte[] getBody() {
        return mBody;
    }
}
