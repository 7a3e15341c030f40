/*
 * Logs each stage of an OkHttp call with the seconds elapsed since the call started, when LogUtils
 * debugging is on. OkHttp invokes these callbacks in order as a call runs. callStart resets the
 * time origin, and every event prints its offset from that origin, prefixed with the request URL.
 * HttpClientManager's debug path installs one instance for a whole client, so overlapping calls
 * share and overwrite the single start time.
 */
package com.u17.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

class HttpEventLogger extends EventListener {
    /**
     * Read once when the class loads.
     */
    private static boolean DEBUG_ENABLED = LogUtils.DEBUG;
    private static String TAG = HttpEventLogger.class.getSimpleName();
    /**
     * Time origin set by the most recent callStart; one instance serves every call on the client,
     * so this value is shared between calls.
     */
    long startTimeNanos;

    private void logEvent(String event) {
        long timeNanos = System.nanoTime();
        // Matches by suffix, so the URL prefix added by describeCall does not affect detection.
        if (event.endsWith("callStart")) {
            startTimeNanos = timeNanos;
        }
        long elapsedTimeNanos = timeNanos - startTimeNanos;
        if (DEBUG_ENABLED) {
            // An event logged 1,250,000,000 ns after callStart prints as 1.250 followed by the
            // event text.
            LogUtils.log(TAG, String.format("%.3f %s%n", elapsedTimeNanos / 1000000000.0, event));
        }

    }

    /**
     * Ends with ':' so the event name follows the URL directly.
     */
    public String describeCall(Call call) {
        return "url=" + call.request().url() + ":";
    }

    @Override
    public void callStart(Call call) {
        logEvent(describeCall(call) + "callStart");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        logEvent(describeCall(call) + "dnsStart");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // The leading comma makes this entry read as ":,dnsEnd" after the URL.
        logEvent(describeCall(call) + ",dnsEnd");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        logEvent(describeCall(call) + "connectStart");
    }

    @Override
    public void secureConnectStart(Call call) {
        logEvent(describeCall(call) + "secureConnectStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        logEvent(describeCall(call) + "secureConnectEnd");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        logEvent(describeCall(call) + "connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        logEvent(describeCall(call) + "connectFailed");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        logEvent(describeCall(call) + "connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        logEvent(describeCall(call) + "connectionReleased");
    }

    @Override
    public void requestHeadersStart(Call call) {
        logEvent(describeCall(call) + "requestHeadersStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        logEvent(describeCall(call) + "requestHeadersEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        logEvent(describeCall(call) + "requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        logEvent(describeCall(call) + "requestBodyEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        logEvent(describeCall(call) + "responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        logEvent(describeCall(call) + "responseHeadersEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        logEvent(describeCall(call) + "responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        logEvent(describeCall(call) + "responseBodyEnd");
    }

    @Override
    public void callEnd(Call call) {
        logEvent(describeCall(call) + "callEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // The exception message is appended directly after the event name, with no separator.
        logEvent(describeCall(call) + "callFailed" + (ioe == null ? "" : ioe.getMessage()));
    }
}
