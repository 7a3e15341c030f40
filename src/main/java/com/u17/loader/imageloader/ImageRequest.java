package com.u17.loader.imageloader;

import android.net.Uri;

import javax.annotation.Nullable;

public class ImageRequest {
    private String url;
    private String cacheKey;
    private int priority = 0;
    private boolean cacheable = true;
    /**
     * Creates a new request with the given URI and priority.
     */
    public ImageRequest(String url,int priority,String  cacheKey) {
        this.url = url;
        this.priority = priority;
        this.cacheKey = cacheKey;
    }

    /**
     * Creates a new request with only the URI.
     */
    public static ImageRequest fromUri(@Nullable Uri uri) {
        // A null URI gives a null request, not an empty one. Otherwise priority is 0 and there is
        // no cache key.
        return uri != null ? new ImageRequest(uri.toString(),0,null) : null;
    }

    /**
     * Creates a new request with only the String.
     */
    public static ImageRequest fromString(@Nullable String str) {
        // Null or empty strings return null without calling Uri.parse.
        Uri uri = (str == null || str.length() == 0) ? null : Uri.parse(str);
        return fromUri(uri);
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
