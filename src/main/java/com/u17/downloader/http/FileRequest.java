package com.u17.downloader.http;

import android.content.Context;

import com.u17.utils.ContextUtil;
import com.u17.utils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把一个 url 整个下载到 target 指向的文件（OkHttp），失败时最多重试 retryCount 次。
 * 返回值：1 成功，0 已取消，-101 网络异常，-100 下载出错。
 */
public class FileRequest extends AbstractFileRequest {

    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_NETWORK_ERROR = -101;
    public static final int RESULT_ERROR = -100;

    private final Context context;
    private final String url;
    private final URI target;
    private final int retryCount;
    private final RequestListener listener;
    private final boolean notifyProgress;
    private volatile boolean canceled = false;
    private volatile Call call;

    public FileRequest(Context context, String url, URI target, int retryCount, RequestListener listener, boolean notifyProgress) {
        this.context = context;
        this.url = url;
        this.target = target;
        this.retryCount = retryCount;
        this.listener = listener;
        this.notifyProgress = notifyProgress;
    }

    public int request() {
        return download();
    }

    public int execute() {
        return download();
    }

    @Override
    public int download() {
        int result = RESULT_ERROR;
        for (int i = 0; i <= Math.max(retryCount, 0) && !canceled; i++) {
            result = downloadOnce();
            if (result == RESULT_OK || result == RESULT_CANCELED) {
                break;
            }
        }
        if (canceled) {
            result = RESULT_CANCELED;
        }
        if (listener != null) {
            if (result == RESULT_OK) {
                listener.onComplete();
            } else if (result != RESULT_CANCELED) {
                listener.onError(result, url);
            }
        }
        return result;
    }

    private int downloadOnce() {
        if (!ContextUtil.isNetworkAvailable(context)) {
            return RESULT_NETWORK_ERROR;
        }
        File file = new File(target);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Request request = new Request.Builder().url(url).build();
        InputStream is = null;
        OutputStream os = null;
        Response response = null;
        try {
            call = OkHttpUtils.getInstance().getClient().newCall(request);
            response = call.execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return RESULT_ERROR;
            }
            int total = (int) body.contentLength();
            is = body.byteStream();
            os = new FileOutputStream(file, false);
            byte[] buf = new byte[8 * 1024];
            int len;
            int downloaded = 0;
            while ((len = is.read(buf)) != -1) {
                if (canceled) {
                    return RESULT_CANCELED;
                }
                os.write(buf, 0, len);
                downloaded += len;
                if (notifyProgress && listener != null) {
                    listener.onProgress(total > 0 ? total : downloaded, downloaded);
                }
            }
            os.flush();
            return RESULT_OK;
        } catch (IOException e) {
            return canceled ? RESULT_CANCELED : RESULT_NETWORK_ERROR;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
            if (response != null) {
                response.close();
            }
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
