// Stand-in for an old Volley helper (com.google.android.volley.HttpClientFactory): one shared Apache HttpClient.
package com.google.android.volley;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class HttpClientFactory {

    private static final HttpClientFactory INSTANCE = new HttpClientFactory();

    private HttpClient client;

    private HttpClientFactory() {
    }

    public static HttpClientFactory get() {
        return INSTANCE;
    }

    public synchronized HttpClient getHttpClient(Context context) {
        if (client == null) {
            client = HttpClientBuilder.create().useSystemProperties().build();
        }
        return client;
    }
}
