/*
 * Base for JSON requests: execute fetches and parses once, and cancel aborts it.
 */
package com.u17.downloader.http;

public abstract class AbstractJsonRequest {
    public static final int connectTimeout = 20000;
    public static final int readTimeout = 20000;
    public static final int maxRetries = 3;

    public abstract void execute();

    public abstract void cancel();
}
