/*
 * Fetches one inclusive byte block with a synchronous OkHttp GET that carries a Range header, and
 * passes the body stream to FileAccess.writeTo. download checks the block and connectivity,
 * requires the server's Content-Length to equal the block size, brackets the write with
 * childDownloader.resume and pause, and sends each failure to handleError. On socket timeouts
 * handleError asks childDownloader for a retry and reruns download on the same stack; other codes
 * go to onFailed. After cancel nothing is reported, and both the call and FileAccess are stopped.
 */
package com.u17.downloader.http;

import android.content.Context;
import android.os.SystemClock;

import com.u17.configs.U17AppCfg;
import com.u17.downloader.DownloadException;
import com.u17.downloader.File.FileAccess;
import com.u17.downloader.thread.ByteArrayBuffer;
import com.u17.downloader.thread.ChildDownloader;
import com.u17.downloader.thread.DbThreadInfo;
import com.u17.utils.ContextUtil;
import com.u17.utils.HttpExceptionHandler;
import com.u17.utils.OkHttpUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the inclusive byte range [startBytes, endBytes] and writes it at offset startBytes
 * through FileAccess. Outcomes go to ChildDownloader. DbThreadInfo keeps startBytes in endPos,
 * endBytes in completedSize and the url in fileName (the field names the current engine uses).
 */
public class OKHttpFileBreakPointRequest extends AbstractFileRequest {
    private static final boolean debugEnabled = false;
    private static final String logTag = OKHttpFileBreakPointRequest.class.getSimpleName();
    private Context context;
    private DbThreadInfo threadInfo;
    private FileAccess.ProgressListener progressListener;
    private FileAccess fileAccess;
    private ChildDownloader childDownloader;
    /**
     * Once set by cancel, handleError ignores every error, so the abort triggers neither a retry
     * nor onFailed.
     */
    private boolean canceled = false;
    private Request request;
    private Call call;
    /**
     * Passed unchanged to writeTo.
     */
    private ByteArrayBuffer buffer;

    public OKHttpFileBreakPointRequest(Context context, DbThreadInfo threadInfo, FileAccess fileAccess, ChildDownloader childDownloader, FileAccess.ProgressListener progressListener, ByteArrayBuffer buffer) {
        this.context = context;
        this.threadInfo = threadInfo;
        this.fileAccess = fileAccess;
        this.progressListener = progressListener;
        this.childDownloader = childDownloader;
        this.buffer = buffer;
    }

    @Override
    public int download() {
        // A failed check has already gone through handleError, so -1 only tells the caller that
        // nothing was fetched.
        if (!checkThreadInfo(threadInfo)) {
            return -1;
        }

        long t1 = 0;
        if (U17AppCfg.httpMonitorEnabled) {
            t1 = SystemClock.elapsedRealtime();
        }

        // Built before the try, so the catch block can still read its url.
        this.request = buildRequest();
        this.call = OkHttpUtils.getInstance().getClient().newCall(request);
        Response response = null;
        try {
            response = call.execute();

            if (response != null && response.isSuccessful()) {
                // contentLength is -1 when the server sends no length; that never matches and is
                // reported as a length error.
                long length = response.body().contentLength();
                // Inclusive range size: start 0 and end 999 give 1000, and start 5 with end 5
                // gives 1.
                long blockSize = threadInfo.getCompletedSize() - threadInfo.getEndPos() + 1;
                if (length != blockSize) {
                    handleError(DownloadException.ERROR_CONTENT_LENGTH_ERROR, "data error");
                    // Returning inside the try still runs the finally block, which closes the
                    // body.
                    return -1;
                }

                // resume is called only after the length has matched, so the pause below pairs
                // with it on a full write.
                childDownloader.resume();
                int state = fileAccess.writeTo(response.body().byteStream(), threadInfo.getEndPos(), progressListener, length, buffer);
                // -1 becomes an I/O error, -2 ends with no callback at all, and any other count
                // must equal length to succeed.
                if (state == -1) {
                    handleError(DownloadException.ERROR_FILE_IO_EXCEPTION, "receive data failed");
                } else if (state == -2) {
                } else {
                    if (state == length) {
                        // This is the only path that reaches pause, so pause is the success signal
                        // for the block.
                        childDownloader.pause();
                    } else {
                        handleError(DownloadException.ERROR_CONTENT_LENGTH_ERROR, "data");
                    }
                }
            } else {
                handleError(DownloadException.ERROR_NET_RESPONSE_ERROR_CODE, "response error");
            }
        } catch (Exception e) {
            if (U17AppCfg.httpMonitorEnabled) {
                long t2 = SystemClock.elapsedRealtime();
                // Stays -1 when no response arrived before the exception.
                int statusCode = -1;
                if (null != response) {
                    statusCode = response.code();
                }
                HttpExceptionHandler.getInstance(null)
                        .reportException(e, statusCode, request.url().toString(), t2 - t1, ContextUtil.getCurrentDateTime());
            }

            // Socket errors and timeouts take the retry path in handleError; any other exception
            // fails the block at once.
            if (e instanceof SocketTimeoutException || e instanceof SocketException) {
                handleError(DownloadException.ERROR_NET_CONNECT_TIMEOUT, "time out exception");
            } else {
                handleError(DownloadException.ERROR_NET_ERROR, e.getMessage());
            }
        } finally {
            if (response != null) {
                try {
                    response.body().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 0 is returned on every path that did not return -1 above; the real outcome has already
        // gone to ChildDownloader.
        return 0;
    }

    private boolean checkThreadInfo(DbThreadInfo threadInfo) {
        if (threadInfo == null) {
            handleError(DownloadException.ERROR_RANGE_OUT_OF_BOUND, "DbThreadInfo:null ");
            return false;
        }

        if (threadInfo == null || threadInfo.getEndPos() < 0) {
            handleError(DownloadException.ERROR_RANGE_OUT_OF_BOUND, "DbThreadInfo:startBytes < 0 ");
            return false;
        }

        // An end below the start is rejected, while start equal to end is allowed and means a
        // one-byte block.
        if (threadInfo.getEndPos() > threadInfo.getCompletedSize()) {
            handleError(DownloadException.ERROR_RANGE_OUT_OF_BOUND, "DbThreadInfo:startBytes > 0 ");
            return false;
        }

        if (!ContextUtil.isNetworkConnected(context)) {
            handleError(DownloadException.ERROR_NET_NOT_CONNECTED, "网络已经断开");
            return false;
        }
        return true;
    }

    /**
     * A timeout reruns download recursively whenever childDownloader.retry allows it, so the retry
     * limit lives only in ChildDownloader; when retry refuses, no onFailed is sent. All other
     * codes go to onFailed.
     */
    void handleError(int errorCode, String description) {
        if (!canceled) {
            switch (errorCode) {
                case DownloadException.ERROR_NET_CONNECT_TIMEOUT:
                    if (childDownloader.retry()) {
                        // The nested download builds a new request and call that replace the
                        // fields; the outer call's finally still closes its own response
                        // afterwards.
                        download();
                    }
                    break;
                default:
                    childDownloader.onFailed(errorCode);
            }
        }
    }

    @Override
    public void cancel() {
        // The flag is set before aborting, so handleError ignores the exception the abort causes
        // inside download.
        canceled = true;
        if (call != null) {
            call.cancel();
        }
        if (fileAccess != null) {
            // FileAccess is stopped as well as the call, because the transfer may already be
            // inside writeTo.
            fileAccess.stop();
        }
    }


    /**
     * Example: 0..999 gives "bytes=0-999", and start equal to end gives the one byte "bytes=5-5".
     */
    private String buildRangeHeader() {
        // checkThreadInfo has already rejected end < start, so on the download path the end is
        // always appended and the range is closed.
        String ran = "bytes=" + threadInfo.getEndPos() + "-";
        if (threadInfo.getCompletedSize() >= threadInfo.getEndPos()) {
            ran += threadInfo.getCompletedSize();
        }
        return ran;
    }

    protected Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(threadInfo.getFileName());
        // customizeBuilder adds nothing, so apart from the url only Range and Connection: close
        // are set, with no cache control unlike JsonRequest.
        customizeBuilder(builder);
        return builder.header("Range", buildRangeHeader()).header("Connection", "close").build();
    }

    private Request.Builder customizeBuilder(Request.Builder builder) {
        return builder;
    }
}
