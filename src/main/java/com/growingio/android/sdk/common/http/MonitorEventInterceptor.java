/*
 * Builds a text transcript of each OkHttp call in a Formatter. It covers the request line and
 * body, the status, host and timing, and the response body, gunzipped when it is gzip-encoded. The
 * response body is buffered in full without being consumed, so the caller can still read it. A
 * call that throws gets its failure written to the transcript and the exception rethrown. When the
 * status is 400 or higher, the transcript is sent through MonitorManager as a warning event tagged
 * with the host.
 */
package com.growingio.android.sdk.common.http;

import com.growingio.android.sdk.common.monitor.MonitorManager;
import com.growingio.android.sdk.monitor.event.Event;
import com.growingio.android.sdk.monitor.event.EventBuilder;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Formatter;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

/**
 * A {@link Interceptor okhttp interceptor} which records the request and response of a call
 * and reports them as a monitor event when the server answers with an error code.
 */
public class MonitorEventInterceptor implements Interceptor {
    /**
     * Used when a body's content type names no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Any status at or above this value, so every 4xx and 5xx, triggers a monitor event.
     */
    private static final int UPLOAD_CODE = 400;

    public MonitorEventInterceptor() {
    }

    public Response intercept(Chain chain) throws IOException {
        // The transcript stays in memory and becomes the event message at the end.
        Formatter builder = new Formatter();
        Request request = chain.request();

        builder.format("NetworkException:%s%n", request.url().host());
        RequestBody requestBody = request.body();
        Connection connection = chain.connection();
        // The protocol and body length appear only when a connection or body exists, and the
        // length may print as -1 when unknown.
        builder.format("--> %s %s %s %s%n", request.method(), request.url().toString(),
                connection != null ? " " + connection.protocol() : "",
                requestBody != null ? " " + requestBody.contentLength() + "-byte body" : "");
        Headers headers = request.headers();

        if (requestBody == null) {
            builder.format("--> END %s%n", request.method());
        } else {
            Buffer buffer = new Buffer();
            // Serializes the request body into a local buffer so that its text can be logged.
            requestBody.writeTo(buffer);
            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }
            builder.format("%n");
            // Only bodies whose first bytes decode as text are printed; any other body is noted by
            // its length alone.
            if (isPlaintext(buffer)) {
                builder.format("%s%n", buffer.readString(charset));
                builder.format("--> END %s (%s-byte body)%n", request.method(), requestBody.contentLength());
            } else {
                builder.format("--> END %s (%s-byte body omitted)%n", request.method(), requestBody.contentLength());
            }
        }

        builder.format("%n");
        long startNs = System.nanoTime();

        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // The method exits by rethrowing, so no event is sent for calls that fail with an
            // exception.
            builder.format("<-- HTTP FAILED: %s%n", e);
            throw e;
        }

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        // A length of -1 means the server gave no length.
        String bodySize = contentLength != -1L ? contentLength + "-byte" : "unknown-length";
        builder.format("<-- %d %s %s (%dms, %s body)%n", response.code(), response.message(), response.request().url().host(), tookMs, bodySize);
        headers = response.headers();

        if (!HttpHeaders.hasBody(response)) {
            builder.format("<-- END HTTP%n");
        } else {
            BufferedSource source = responseBody.source();
            // Asking for Long.MAX_VALUE bytes pulls the whole body into the source's buffer
            // without consuming it.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Long gzippedLength = null;
            if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {
                gzippedLength = buffer.size();
                GzipSource gzippedResponseBody = null;

                try {
                    // Decompresses a clone so that the buffered compressed bytes stay intact for
                    // the caller, while gzippedLength keeps the compressed size.
                    gzippedResponseBody = new GzipSource(buffer.clone());
                    buffer = new Buffer();
                    buffer.writeAll(gzippedResponseBody);
                } finally {
                    // Closes the gzip source even if decompression fails; that exception then
                    // propagates out of intercept.
                    if (gzippedResponseBody != null) {
                        gzippedResponseBody.close();
                    }
                }
            }

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            if (!isPlaintext(buffer)) {
                builder.format("<-- END HTTP (binary %d-byte body omitted)%n", buffer.size());
                // This early return means binary responses are never reported, even with an error
                // status.
                return response;
            }

            if (contentLength != 0) {
                // Reads from a clone so the logged bytes are not drained. An unknown length (-1)
                // still prints; only a declared zero length is skipped.
                builder.format("%s%n", buffer.clone().readString(charset));
            }

            if (gzippedLength != null) {
                builder.format("<-- END HTTP (%d-byte, %d--gzipped-byte body)%n", buffer.size(), gzippedLength);
            } else {
                builder.format("<-- END HTTP (%d-byte body)%n", buffer.size());
            }
        }
        // This is the only place an event is sent, and it carries the full transcript as its
        // message.
        if (response.code() >= UPLOAD_CODE)
            MonitorManager
                    .sendEvent(new EventBuilder()
                            .withTag("host", response.request().url().host())
                            .withTag("server.error", "true")
                            .withLevel(Event.Level.WARNING)
                            .withMessage(builder.toString()));
        return response;
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Samples at most the first 64 bytes; a 10-byte body copies all 10.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            // At most 16 code points are checked. A prefix that runs out first, including an empty
            // body, counts as text.
            for (int ignored = 0; ignored < 16; ++ignored) {
                if (prefix.exhausted()) {
                    return true;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // A control character other than whitespace, such as NUL, marks the body as
                // binary, while tab and newline pass.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
