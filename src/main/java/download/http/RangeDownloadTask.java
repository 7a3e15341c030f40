/*
 * Downloads one inclusive byte range of a file over HTTP with OkHttp and writes it at the matching
 * offset through FileAccess. execute first checks the thread info and network, then sends a GET
 * with a Range header built from getEndPos (first byte) and getCompletedSize (last byte). It
 * rejects a reply whose content length differs from that span, marks the block as downloading, and
 * streams the body into the writer. Errors go through onError, which either aborts the block
 * through DownloadWorker or, for code -102, asks tryRetry and runs execute again. cancel silences
 * further errors, cancels the call and stops the writer.
 */
package download.http;

import android.content.Context;
import android.os.SystemClock;

import com.u17.downloader.DownloadException;
import com.u17.downloader.File.FileAccess;
import com.u17.configs.AppConfig;
import com.u17.downloader.thread.ByteArrayBuffer;
import com.u17.downloader.thread.DbThreadInfo;
import com.u17.downloader.thread.DownloadWorker;
import com.u17.utils.DebugLog;
import com.u17.utils.DensityUtils;
import com.u17.utils.ErrorReporter;
import com.u17.utils.HttpClientManager;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RangeDownloadTask extends DownloadTask {
    private static final String TAG = "f";
    private static final boolean DEBUG = false;

    private Context context;
    private DbThreadInfo threadInfo;
    private FileAccess fileWriter;
    private FileAccess.ProgressListener writeCallback;
    private DownloadWorker blockCallback;
    private ByteArrayBuffer listener;
    private Request request;
    private Call call;
    /**
     * Once set, onError ignores every error, so the failure caused by cancelling the call neither
     * aborts nor retries the block.
     */
    private boolean cancelled = false;

    public RangeDownloadTask(Context context, DbThreadInfo info, FileAccess fileWriter,
                             DownloadWorker callback, FileAccess.ProgressListener listener, ByteArrayBuffer buffer) {
        this.context = context;
        threadInfo = info;
        this.fileWriter = fileWriter;
        this.writeCallback = listener;
        blockCallback = callback;
        this.listener = buffer;
    }

    /**
     * Accepts only non-null info with getEndPos at least 0 and not greater than getCompletedSize,
     * and a connected network; each failure is reported through onError before returning false.
     */
    private boolean validateThreadInfo(DbThreadInfo info) {
        if (info == null) {
            onError(DownloadException.ERROR_RANGE_OUT_OF_BOUND, "DbThreadInfo:null ");
            return false;
        }

        if (info != null &&
                info.getEndPos() < 0) {
            onError(DownloadException.ERROR_RANGE_OUT_OF_BOUND, "DbThreadInfo:startBytes < 0 ");
            return false;
        }

        // E.g. first byte 200 with last byte 199 is rejected here, so the span computed in execute
        // is always at least 1.
        if (info.getEndPos() > info.getCompletedSize()) {
            onError(DownloadException.ERROR_RANGE_OUT_OF_BOUND, "DbThreadInfo:startBytes > 0 ");
            return false;
        }

        if (!DensityUtils.isNetworkAvailable(context)) {
            onError(DownloadException.ERROR_NET_NOT_CONNECTED, "网络已经断开");
            return false;
        }

        return true;
    }

    @Override
    public int execute() {
        //check params
        if (!validateThreadInfo(this.threadInfo)) {
            // Validation failures return -1, and onError has already been called.
            return -1;
        }

        if (DebugLog.enabled) {
            DebugLog.log(TAG, null, "download:" + threadInfo.toString());
        }

        long start = AppConfig.ENABLE_NET_DEBUG ? SystemClock.elapsedRealtime() : 0;

        //build request
        request = buildRequest();
        call = HttpClientManager.getInstance().getBaseClient().newCall(request);

        Response response = null;

        try {
            response = call.execute();

            //check response
            if (response == null || !response.isSuccessful()) {
                onError(DownloadException.ERROR_NET_RESPONSE_ERROR_CODE, "response error");
                return 0;
            }

            long totalBytes = response.body().contentLength();
            // Inclusive span: first byte 100 and last byte 199 give 199 - 100 + 1 = 100 bytes.
            long targetBytes = threadInfo.getCompletedSize() - threadInfo.getEndPos() + 1;

            if (DebugLog.enabled) {
                DebugLog.log(TAG, null, "id:" + Thread.currentThread().getId() + ",download,totalbytes:" + totalBytes + ",thread total bytes:" + targetBytes);
            }
            // OkHttp reports -1 for an unknown length, which also fails this check.
            if (totalBytes != targetBytes) {
                onError(DownloadException.ERROR_CONTENT_LENGTH_ERROR, "data error");
                return -1;
            }

            blockCallback.markDownloading();
            // The body is written starting at getEndPos, with totalBytes as the expected length
            // and writeCallback for progress.
            int ret = fileWriter.writeTo(response.body().byteStream(), threadInfo.getEndPos(), writeCallback, totalBytes, listener);

            if (ret == -1) {
                onError(DownloadException.ERROR_FILE_IO_EXCEPTION, "receive data failed");
                return 0;
            }
            // A result of -2 raises no error and skips the pause below; any other count short of
            // totalBytes is a length error.
            if (ret != -2 && ret != totalBytes) {
                onError(DownloadException.ERROR_CONTENT_LENGTH_ERROR, "data");
                return 0;
            }

            // Only a complete write calls pause on the block callback.
            if (ret != -2 && ret == totalBytes) {
                blockCallback.pause();
            }
        } catch (Exception ex) {

            if (DebugLog.enabled) {
                DebugLog.log(TAG, null, ex.getMessage());
            }

            if (AppConfig.ENABLE_NET_DEBUG) {

                int responseCode = response != null ? response.code() : -1;
                ErrorReporter.getInstance(null).report(ex, responseCode, request.url().toString(), SystemClock.elapsedRealtime() - start, DensityUtils.getNetworkInfo());
            }

            // Socket timeouts and socket errors get the connect-timeout code, and anything else a
            // general network error.
            if (ex instanceof SocketTimeoutException || ex instanceof SocketException) {
                onError(DownloadException.ERROR_NET_CONNECT_TIMEOUT, "time out exception");
            } else {
                onError(DownloadException.ERROR_NET_ERROR, ex.getMessage());
            }
        } finally {
            // Closing the body releases the connection even after an early return.
            if (response != null) {
                try {
                    response.body().close();
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
        }
        // 0 is returned after the request was sent, whether it succeeded or onError was called; -1
        // comes only from validation or the length check.
        return 0;
    }

    /**
     * Logs first, then drops the error if cancelled. Code -102 re-runs execute on the same thread
     * while tryRetry allows, so retries nest, and the retry's return value is discarded.
     */
    void onError(int errorType, String message) {
        if (DebugLog.enabled) {
            DebugLog.log(TAG + "onError", null, "Thread:" + Thread.currentThread().getId() + ",code:" + errorType + ",mes:" + message + ", block index:" + threadInfo.getThreadId());
        }

        if (cancelled) {
            return;
        }
        // only a time out is retried, other errors abort the block
        if (errorType != -102) {
            blockCallback.abort(errorType);
        } else {
            // The retry sends the same range again from the unchanged thread info.
            if (blockCallback.tryRetry()) {
                execute();
            }
        }
    }


    @Override
    public void cancel() {
        // The flag is set before the call is cancelled so the resulting exception is ignored in
        // onError.
        cancelled = true;
        if (call != null) {
            this.call.cancel();
        }
        if (fileWriter != null) {
            fileWriter.stop();
        }
    }


    /**
     * For example, first 100 and last 199 gives "bytes=100-199". When the last byte equals the
     * first, "bytes=100-100" is sent, matching the single byte execute expects.
     */
    private String buildRangeHeader() {
        String range = "bytes=" + threadInfo.getEndPos() + "-";
        // After validation this always holds; only unvalidated info would send the open-ended form
        // "bytes=100-".
        if (threadInfo.getCompletedSize() >= threadInfo.getEndPos()) {
            range += threadInfo.getCompletedSize();
        }
        if (DebugLog.enabled) {
            DebugLog.log(TAG + " getRange", null, "id:" + Thread.currentThread().getId() + "range:" + range);
        }
        return range;
    }

    /**
     * The URL is taken from getFileName; the builder defaults to GET.
     */
    protected Request buildRequest() {

        Request.Builder builder = new Request.Builder();
        addHeaders(builder.url(threadInfo.getFileName()))
                .header("Range", buildRangeHeader()).header("Connection", "close");
        return builder.build();
    }

    /**
     * Adds no headers and returns the same builder so buildRequest can keep chaining.
     */
    private Request.Builder addHeaders(Request.Builder builder) {
        return builder;
    }
}
