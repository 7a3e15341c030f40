/*
 * Holds a finished request's status code, headers, body and a cache flag, exposed only through
 * getters; the package-private constructor limits creation to this package.
 */
package com.growingio.android.sdk.gtouch.http;

import java.util.List;
import java.util.Map;

public class Response {
    private int mCode;
    private Map<String, List<String>> mHeaders;
    private ResponseBody mBody;
    private boolean mIsCache;

    /**
     * Stores the header map and body as given, without copying.
     */
    Response(int code, Map<String, List<String>> headers, ResponseBody body, boolean isCache) {
        mCode = code;
        mHeaders = headers;
        mBody = body;
        mIsCache = isCache;
    }

    public int getCode() {
        return mCode;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    public ResponseBody getBody() {
        return mBody;
    }

    public boolean isCache() {
        return mIsCache;
    }
}
