/*
 * Base for ranged file requests: download runs one fetch and cancel stops it; the URLConnection
 * subclass applies both timeouts as milliseconds.
 */
package com.u17.downloader.http;

public abstract class AbstractFileRequest {
    public static final int connectTimeout = 20000;
    public static final int readTimeout = 20000;
    public static final int maxRetries = 3;

    public abstract int download();

    public abstract void cancel();

    public interface RequestListener {

        void onComplete();

        void onProgress(int prog, int speed);

        void onError(int type, String e);
    }
}
