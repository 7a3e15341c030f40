/*
 * Downloads one byte range of a file over HTTP into shared file storage. execute() checks the
 * block bounds, the network and the retry budget, then opens a GET request whose Range header
 * comes from the block's offsets. It accepts only status 200 or 206, streams the body into storage
 * at the block's first byte, and checks the byte count against the expected length. Every failure
 * goes through handleError(): timeouts may re-run execute() when the worker's tryRetry() allows
 * it, and other codes abort the worker. cancel() shares the connection field with execute(), so it
 * can disconnect a running request and stop storage writes.
 */
package download.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.u17.downloader.DownloadException;
import com.u17.downloader.File.FileAccess;
import com.u17.downloader.utils.NetUtils;
import com.u17.downloader.thread.ByteArrayBuffer;
import com.u17.downloader.thread.DbThreadInfo;
import com.u17.downloader.thread.DownloadWorker;
import com.u17.utils.DensityUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpDownloadThread extends DownloadTask {
    private final String tag = HttpDownloadThread.class.getName(); //设置文件下载所需要的标识tag

    /**
     * Set only by cancel(). Once it is true, handleError() neither reports nor retries, so errors
     * raised by a connection cut by cancel() are ignored.
     */
    protected boolean cancelled = false;  //标识是否已取消
    private int maxRetry = 3; // 配置最大的失败重试次数
    /**
     * Raised by handleError() before each re-run. checkBeforeDownload() refuses to start once it
     * reaches maxRetry.
     */
    private int retryCount = 0;//已重试的次数
    private DbThreadInfo threadInfo;//创建线程信息实体类
    private FileAccess storage;  //文件写入器
    private FileAccess.ProgressListener listener;
    private DownloadWorker threadCallback;
    private ByteArrayBuffer monitor;
    private Context context;
    /**
     * Held in a field rather than a local so that cancel() can disconnect a request that execute()
     * is still reading.
     */
    private HttpURLConnection connection; //建立网络连接类

    public HttpDownloadThread(Context context, DbThreadInfo threadInfo, FileAccess storage,
                              DownloadWorker callback, FileAccess.ProgressListener listener, ByteArrayBuffer monitor) {
        this.context = context;
        this.threadInfo = threadInfo;
        this.storage = storage;
        this.listener = listener;
        this.threadCallback = callback;
        this.monitor = monitor;
    }

    @Override
    public int execute() { // 下载当前分块
        // The check has already reported its error, so this returns without opening any
        // connection.
        if (!checkBeforeDownload(threadInfo)) {
            return -1; //下载前检测失败
        }

        connection = null;
        try {
            // The block's file-name field carries the download URL here;
            // DownloadTask.buildBlocks() fills it with savePath, which DownloadTask also fetches
            // as a URL.
            URL url = new URL(threadInfo.getFileName());
            connection = openConnection(url);
            // Only status 200 or 206 counts as success. Any other status is reported as -101,
            // which aborts the worker.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) { //如果页面响应的错误码不是200，就报错为当前没网络
                handleError(DownloadException.ERROR_NET_NOT_CONNECTED, "当前无网,封面下载失败");
                return -1;
            }
            //将数据写入文件
            long expectedLength = threadInfo.getCompletedSize() - threadInfo.getEndPos() + 1;
            // Writing starts at endPos, the block's first byte offset. For example, endPos 0 and
            // completedSize 1048575 expect 1048576 bytes.
            int writeResult = storage.writeTo(connection.getInputStream(),
                    threadInfo.getEndPos(), listener, expectedLength, monitor);
            // A byte count that differs from the range length, whether short or long, is reported
            // as an I/O error, and that error aborts the worker instead of retrying.
            if (writeResult != expectedLength) {
                handleError(DownloadException.ERROR_FILE_IO_EXCEPTION, "receive data failed");
            } else {
                threadCallback.pause();// 通知下载任务，做该动作的时候，只代表该线程就处理结束了。不代表整个下载的动作。
            }
        } catch (Exception ex) {
            // Socket errors and timeouts map to the timeout code, the only one handleError() may
            // retry. Every other exception, such as a malformed URL, aborts the worker.
            if (ex instanceof SocketException || ex instanceof SocketTimeoutException) {
                handleError(DownloadException.ERROR_NET_CONNECT_TIMEOUT, "time out exception");
            } else {
                handleError(DownloadException.ERROR_NET_ERROR, "network exception");
            }
        } finally {
            // Runs after every attempt, including failed ones. Each nested retry opens and closes
            // its own connection.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }

        // Returned after any attempt that got past the status check, even one that reported an
        // error. Only the pre-checks and a bad status return -1.
        return 0;
    }

    private boolean checkBeforeDownload(DbThreadInfo threadInfo) {// 检测分块信息与网络状态
        if (threadInfo.getEndPos() < 0) { //如果开始位置小于0，就报错
            handleError(DownloadException.ERROR_RANGE_OUT_OF_BOUND, "DbThreadInfo:startBytes < 0 ");
            return false;
        }

        // A start offset past the block's last byte leaves an empty or inverted range.
        if (threadInfo.getEndPos() > threadInfo.getCompletedSize()) {
            handleError(DownloadException.ERROR_RANGE_OUT_OF_BOUND, "DbThreadInfo:startBytes > 0 ");
            return false;
        }

        if (!DensityUtils.isNetworkAvailable(context)) {
            handleError(DownloadException.ERROR_NET_NOT_CONNECTED, "网络已经断开");
            return false;
        }

        // The counter is reset so that a later execute() on this object starts again with maxRetry
        // tries.
        if (retryCount >= maxRetry) {
            handleError(DownloadException.ERROR_NET_CONNECT_TIMEOUT, "time out exception");
            retryCount = 0;
            return false;
        }

        return true;
    }

    /**
     * Only -102 is retried. While tryRetry() returns true, the block runs again from inside this
     * call, so repeated timeouts nest execute() calls. Nothing is reported after cancel().
     */
    void handleError(int code, String errorInfo) {
        //超时错误视情况重新下载，其余错误交给下载任务处理
        if (cancelled) {
            return;
        }
        // Any code other than the timeout ends the worker through abort().
        if (code != DownloadException.ERROR_NET_CONNECT_TIMEOUT) {
            threadCallback.abort(code);
        } else if (threadCallback.tryRetry()) {
            retryCount++;
            // The retry runs synchronously on the current thread, and its return value is dropped.
            execute();
        }
    }

    private HttpURLConnection openConnection(URL url) throws IOException { //封装连接器信息的函数
        HttpURLConnection conn;// 创建封装类用来保留网络连接信息
        // The system's default proxy is used only when a proxy address is configured and the
        // default port is valid; otherwise the connection is direct.
        if (!TextUtils.isEmpty(NetUtils.getProxyAddress(context)) && android.net.Proxy.getDefaultPort() != -1) {// 存在代理时，通过系统默认代理连接
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy
                    .getDefaultHost(), android.net.Proxy.getDefaultPort()));
            conn = (HttpURLConnection) url.openConnection(proxy);
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        //设置超时与请求头
        conn.setReadTimeout(20000);
        // When either 20-second limit expires, a SocketTimeoutException is thrown, which execute()
        // turns into a retryable timeout.
        conn.setConnectTimeout(20000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept", "*/*");
        conn.setRequestProperty("Accept-Language", "zh-CN");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("User-Agent",
                "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; "
                        + ".NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR "
                        + "3.5.30729)");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setInstanceFollowRedirects(true);
        // Limits the response to this block's bytes.
        conn.setRequestProperty("Range", buildRangeHeader());
        return conn;
    }

    @NonNull
    private String buildRangeHeader() {
        // For example, endPos 1048576 and completedSize 2097151 give "bytes=1048576-2097151". When
        // the two are equal, the header asks for that one byte.
        String range = "bytes=" + this.threadInfo.getEndPos() + "-";// 开始位置
        if (threadInfo.getCompletedSize() >= threadInfo.getEndPos()) { // 结束位置不小于开始位置时补上结束位置
            range += this.threadInfo.getCompletedSize();
        }
        return range;
    }

    @Override
    public void cancel() {
        // The flag is set before disconnecting, so the exceptions that the cut stream throws in
        // execute() are swallowed by handleError().
        cancelled = true;
        if (connection != null) {
            connection.disconnect();// 切断连接
            connection = null;
        }
        if (storage != null) {
            // Stops any writeTo() still running for this block.
            storage.stop();// 取消写入
        }
    }
}
