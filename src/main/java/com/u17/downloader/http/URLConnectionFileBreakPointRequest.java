/*
 * Downloads one inclusive byte block over HttpURLConnection, going through the system proxy when
 * one is reported, and streams it into FileAccess at the block's start offset. download checks the
 * block, connectivity and the per-instance retry count, opens a GET with a Range header, accepts
 * only 200 or 206, and treats the block as done only when writeTo returns the expected length.
 * Socket errors rerun download recursively through handleError while childDownloader.retry agrees,
 * with retryAttempts counting those reruns; other failures go to childDownloader.onFailed. cancel
 * disconnects the live connection and stops FileAccess, and after it nothing is reported.
 */
package com.u17.downloader.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.u17.downloader.DownloadException;
import com.u17.downloader.File.FileAccess;
import com.u17.downloader.thread.ByteArrayBuffer;
import com.u17.downloader.thread.ChildDownloader;
import com.u17.downloader.thread.DbThreadInfo;
import com.u17.downloader.utils.NetUtils;
import com.u17.utils.ContextUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class URLConnectionFileBreakPointRequest extends AbstractFileRequest {
    private String logTag = URLConnectionFileBreakPointRequest.class.getName();
    private Context context;
    private ChildDownloader childDownloader;
    private DbThreadInfo threadInfo;
    private FileAccess.ProgressListener progressListener;
    private FileAccess fileAccess;
    /**
     * Once true, handleError ignores all errors, including those caused by cancel disconnecting
     * the connection.
     */
    protected boolean canceled = false;
    /**
     * Cap compared with retryAttempts in checkThreadInfo; it is separate from the inherited
     * maxRetries.
     */
    private int maxRetries2 = 3;
    /**
     * Counts the timeout reruns of this instance; it is reset to 0 only when the cap check fails.
     */
    private int retryAttempts = 0;

    /**
     * Held in a field so cancel can disconnect it from outside download.
     */
    private HttpURLConnection connection;

    private ByteArrayBuffer buffer;

    public URLConnectionFileBreakPointRequest(Context context, DbThreadInfo threadInfo, FileAccess fileAccess, ChildDownloader childDownloader, FileAccess.ProgressListener progressListener, ByteArrayBuffer buffer) {
        this.context = context;
        this.threadInfo = threadInfo;
        this.fileAccess = fileAccess;
        this.progressListener = progressListener;
        this.childDownloader = childDownloader;
        this.buffer = buffer;
    }

    @Override
    public int download() {
        if (!checkThreadInfo(threadInfo)) {
            return -1;
        }

        connection = null;
        try {
            // A malformed url throws MalformedURLException here, and the generic catch reports it
            // as ERROR_NET_ERROR.
            connection = openConnection(new URL(threadInfo.getFileName()));
            // Any status other than 200 or 206 is reported as -101.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK
                    && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                handleError(DownloadException.ERROR_NET_NOT_CONNECTED, "当前无网,封面下载失败");
                return -1;
            }

            // Inclusive range: start 100 and end 199 give 100. The server's length is not checked
            // first, and only a writeTo result equal to the expected length counts as success.
            long expectedLength = threadInfo.getCompletedSize() - threadInfo.getEndPos() + 1;
            int result = fileAccess.writeTo(connection.getInputStream(), threadInfo.getEndPos(), progressListener, expectedLength, buffer);

            // Unlike the OkHttp version, a -2 result from writeTo is reported here as an I/O error
            // as well.
            if (result != expectedLength) {
                handleError(DownloadException.ERROR_FILE_IO_EXCEPTION, "receive data failed");
            } else {
                // Reached only on an exact-length write, so pause is the only success signal.
                childDownloader.pause();
            }
        } catch (Exception e) {
            // Timeouts and socket errors share the retry path; any other exception, including one
            // from reading the status, fails at once.
            if (e instanceof SocketException || e instanceof SocketTimeoutException) {
                handleError(DownloadException.ERROR_NET_CONNECT_TIMEOUT, "time out exception");
            } else {
                handleError(DownloadException.ERROR_NET_ERROR, "network exception");
            }
        } finally {
            // disconnect runs on every path, and clearing the field keeps a later cancel from
            // touching a finished connection.
            if (null != connection) {
                connection.disconnect();
                connection = null;
            }
        }

        // 0 only means the checks passed; the outcome has already been sent to ChildDownloader.
        return 0;
    }

    private boolean checkThreadInfo(DbThreadInfo threadInfo) {

        if (threadInfo.getEndPos() < 0) {
            handleError(DownloadException.ERROR_RANGE_OUT_OF_BOUND, "DbThreadInfo:startBytes < 0 ");
            return false;
        }

        // Rejecting end < start here means buildRangeHeader always appends the end on this path.
        if (threadInfo.getEndPos() > threadInfo.getCompletedSize()) {
            handleError(DownloadException.ERROR_RANGE_OUT_OF_BOUND, "DbThreadInfo:startBytes > 0 ");
            return false;
        }

        if (!ContextUtil.isNetworkConnected(context)) {
            handleError(DownloadException.ERROR_NET_NOT_CONNECTED, "网络已经断开");
            return false;
        }

        // With retryAttempts starting at 0, three timeout reruns raise it to 3 and the fourth
        // entry fails here. That failure is itself a timeout code, so handleError may ask
        // childDownloader.retry again before the counter is reset on the next line.
        if (retryAttempts >= maxRetries2) {
            handleError(DownloadException.ERROR_NET_CONNECT_TIMEOUT, "time out exception");
            retryAttempts = 0;
            return false;
        }

        return true;
    }

    /**
     * Unless canceled, codes other than -102 go straight to childDownloader.onFailed.
     */
    void handleError(int errorCode, String description) {
        if (canceled) {
            return;
        }
        switch (errorCode) {
            case DownloadException.ERROR_NET_CONNECT_TIMEOUT:
                // The counter is raised before the nested download, so that call's checkThreadInfo
                // sees the new count; when retry refuses, nothing is reported.
                if (childDownloader.retry()) {
                    retryAttempts++;
                    // Runs recursively on the same stack and opens a fresh connection into the
                    // shared field.
                    download();
                }
                break;
            default:
                childDownloader.onFailed(errorCode);
                break;
        }
    }

    @Override
    public void cancel() {
        // Setting the flag before disconnecting keeps the exception the disconnect raises in
        // download from being reported.
        canceled = true;
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        if (fileAccess != null) {
            fileAccess.stop();
        }
    }

    /**
     * url.openConnection only creates the object; the network connect happens at the first
     * getResponseCode call in download.
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection conn;
        // The system default proxy host and port are used only when NetUtils reports a proxy
        // address and a default port is set.
        if (!TextUtils.isEmpty(NetUtils.getProxyAddress(context)) && android.net.Proxy.getDefaultPort() != -1) {
            final String host = android.net.Proxy.getDefaultHost();
            final int port = android.net.Proxy.getDefaultPort();
            java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
                    new InetSocketAddress(host, port));
            conn = (HttpURLConnection) url.openConnection(proxy);
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        // Both timeouts are 20000 ms from AbstractFileRequest; when one expires a
        // SocketTimeoutException is thrown, which download sends down the retry path.
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "*/*");
        conn.setRequestProperty("Accept-Language", "zh-CN");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        conn.setRequestProperty("Connection", "Keep-Alive");
        // Redirects within the same protocol are followed automatically, so the status that
        // download checks is the final one.
        conn.setInstanceFollowRedirects(true);

        // Same format as the OkHttp request: 0..999 gives "bytes=0-999", and start equal to end
        // gives the one byte "bytes=5-5".
        conn.setRequestProperty("Range", buildRangeHeader());
        return conn;
    }

    /**
     * The open-ended form with no end is produced only when end < start, which checkThreadInfo
     * rules out before openConnection runs.
     */
    @NonNull
    private String buildRangeHeader() {
        String ran = "bytes=" + threadInfo.getEndPos() + "-";
        if (threadInfo.getCompletedSize() >= threadInfo.getEndPos()) {
            ran += threadInfo.getCompletedSize();
        }
        return ran;
    }


}
