/*
 * Downloads one URL to a local file with a plain HttpURLConnection GET on the calling thread.
 * execute checks its parameters, then makes up to retryTimes attempts; each attempt first checks
 * for cancellation and connectivity, then calls downloadOnce. Only a RESULT_NETWORK_ERROR from an
 * attempt leads to another attempt. The listener gets onComplete on success and onError on any
 * failure other than cancellation. cancel may be called from another thread: it sets a volatile
 * flag and disconnects the live connection so that a blocked read ends.
 */
package download.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;

/**
 * 单文件下载：把url指向的文件完整下载到目标URI(file:)。
 * execute返回 1：下载成功，-100：下载出错，-101：网络异常，-102：已取消。
 * 失败时按重试次数重新下载，超时和连接异常才重试。
 */
public class DownloadTask2 extends DownloadTask {
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = -100;
    public static final int RESULT_NETWORK_ERROR = -101;
    public static final int RESULT_CANCELLED = -102;

    private static final int BUFFER_SIZE = 8192;

    private Context context;
    private String url;
    private URI dstUri;
    private int retryTimes;
    private ProgressListener listener;
    private boolean notifyProgress;
    /**
     * volatile because cancel is called from a different thread than the one running execute.
     */
    private volatile boolean cancelled = false;
    /**
     * Published so that cancel can disconnect the attempt that is currently running.
     */
    private volatile HttpURLConnection connection;

    /**
     * @param retryTimes     最多下载的次数，小于1时按1次
     * @param listener       进度回调，可以为null
     * @param notifyProgress 是否回调下载进度
     */
    public DownloadTask2(Context context, String url, URI dstUri, int retryTimes, ProgressListener listener,
                         boolean notifyProgress) {
        this.context = context;
        this.url = url;
        this.dstUri = dstUri;
        // For example, 0 or -3 becomes a single attempt, so the loop in execute always runs at
        // least once.
        this.retryTimes = retryTimes < 1 ? 1 : retryTimes;
        this.listener = listener;
        this.notifyProgress = notifyProgress;
    }

    @Override
    public int execute() {
        if (TextUtils.isEmpty(url) || dstUri == null) {
            // Bad parameters are reported through the listener before returning, and no attempt is
            // made.
            onError(RESULT_ERROR, "params error");
            return RESULT_ERROR;
        }
        int result = RESULT_ERROR;
        for (int i = 0; i < retryTimes; i++) {
            // Checked before each attempt; cancellation returns without calling onError.
            if (cancelled) {
                return RESULT_CANCELLED;
            }
            // No connectivity ends the whole task at once, without using the remaining attempts.
            // onError is called here, and the early return keeps it from being called a second
            // time below.
            if (!isNetworkAvailable()) {
                onError(RESULT_NETWORK_ERROR, "网络已经断开");
                return RESULT_NETWORK_ERROR;
            }
            result = downloadOnce();
            // Success, a plain error or cancellation stop the loop. For example, with retryTimes
            // 3, two socket timeouts followed by a good attempt return 1, while three timeouts
            // return -101.
            if (result != RESULT_NETWORK_ERROR) {
                break;
            }
        }
        if (result == RESULT_SUCCESS) {
            if (listener != null) {
                listener.onComplete();
            }
        } else if (result != RESULT_CANCELLED) {
            // onError fires once, after the last attempt, with the result of that attempt.
            onError(result, result == RESULT_NETWORK_ERROR ? "network exception" : "download failed");
        }
        return result;
    }

    /** 同execute，在调用线程同步下载。 */
    public int download() {
        return execute();
    }

    /** 同execute。 */
    public int downloadSync() {
        return execute();
    }

    /** 同execute。 */
    public int start() {
        return execute();
    }

    private int downloadOnce() {
        // new File(URI) throws IllegalArgumentException unless dstUri is an absolute hierarchical
        // file: URI.
        File dstFile = new File(dstUri);
        File parent = dstFile.getParentFile();
        // A parent folder that cannot be created fails the attempt as RESULT_ERROR, which is not
        // retried.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return RESULT_ERROR;
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            // Stored in the field before any blocking call, so that cancel can disconnect it.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT2);
            connection.setReadTimeout(READ_TIMEOUT2);
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(true);
            // Redirects are followed first. Any other status, such as 404 or 206, fails as
            // RESULT_ERROR and is not retried.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return RESULT_ERROR;
            }
            // getContentLength is -1 when the server sends no length or the length does not fit in
            // an int; the completeness check below is then skipped.
            int total = connection.getContentLength();
            in = connection.getInputStream();
            // false truncates the file, so each attempt starts from byte 0 and no earlier partial
            // data is resumed.
            out = new FileOutputStream(dstFile, false);
            byte[] buffer = new byte[BUFFER_SIZE];
            int finished = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Checked after each read, so the bytes of that read are not written once the task
                // is cancelled.
                if (cancelled) {
                    return RESULT_CANCELLED;
                }
                out.write(buffer, 0, len);
                finished += len;
                if (notifyProgress && listener != null) {
                    // Reports the running byte count; total is -1 when the length is unknown.
                    listener.onProgress(total, finished);
                }
            }
            out.flush();
            // 长度不符说明数据不完整
            if (total > 0 && finished != total) {
                // For example, total 1000 with finished 800 fails as RESULT_ERROR, which is not
                // retried, and the partial file stays on disk.
                return RESULT_ERROR;
            }
            return RESULT_SUCCESS;
        } catch (SocketException | SocketTimeoutException e) {
            // A disconnect made by cancel surfaces as an exception here, and the flag turns it
            // into RESULT_CANCELLED. Genuine socket failures become RESULT_NETWORK_ERROR, the only
            // result that is retried.
            return cancelled ? RESULT_CANCELLED : RESULT_NETWORK_ERROR;
        } catch (IOException e) {
            // Any other IOException, such as a failed file write, is RESULT_ERROR and is not
            // retried.
            return cancelled ? RESULT_CANCELLED : RESULT_ERROR;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            // The volatile field is read once into a local, so the null check and the disconnect
            // act on the same object.
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
            // Cleared so that a later cancel finds no finished connection to disconnect.
            connection = null;
        }
    }

    private void onError(int code, String message) {
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    private boolean isNetworkAvailable() {
        if (context == null) {
            // Without a context the network is assumed to be up, and the same holds when there is
            // no ConnectivityManager.
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network means no connectivity.
        return info != null && info.isConnected();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void cancel() {
        // The flag is set before the disconnect, so the exception the disconnect causes in
        // downloadOnce is classified as a cancellation.
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            // The connection is read into a local, since downloadOnce may null the field at the
            // same moment.
            conn.disconnect();
        }
    }
}
