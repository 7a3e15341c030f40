/*
 * Fetches a URL with OkHttp and parses the body with Gson into BaseRespons<T>, keeping the inner
 * returnData as the result. execute checks that the URL, type token and network are present, sends
 * a GET, and then checks the response code field and the state code. Failures map to numeric codes
 * sent to the listener's onError; a success produces no callback and is read through getResult
 * after execute returns. cancel sets a flag that silences later errors and cancels the running
 * call.
 */
package download.http;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.BaseRespons;
import com.u17.utils.DensityUtils;
import com.u17.utils.ErrorReporter;
import com.u17.utils.HttpClientManager;

import download.task.DownloadTask;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Json请求网络任务
 */
public class JsonRequestTask<T> extends NetworkTask {
    private static final String TAG = "e";
    private Context context;
    /**
     * Set by cancel; once true, notifyError drops every error.
     */
    public boolean cancelled = false;

    private String url = "";
    private TypeToken<BaseRespons<T>> typeToken;
    private static final boolean DEBUG_TEST = false;

    private Request request;
    private Call call;
    private Gson gson;
    /**
     * Set only when the state code is non-negative; it stays null on every error path.
     */
    private T result;

    /**
     * Gets only onError with a code.
     */
    private DownloadTask listener;

    public JsonRequestTask(Context context, String url, TypeToken<BaseRespons<T>> typeToken, DownloadTask listener) {

        this.context = context;
        this.url = url;
        gson = new Gson();
        this.typeToken = typeToken;
        this.listener = listener;
    }

    @Override
    public void execute() {
        if (!checkPreconditions()) {
            return;
        }

        // The start time is taken only when net debugging is on, and is used for the elapsed time
        // sent to ErrorReporter.
        long start = AppConfig.ENABLE_NET_DEBUG ? SystemClock.elapsedRealtime() : 0;

        //构建请求
        request = buildRequest();
        // Kept in a field so cancel can abort this call while execute is blocked in it.
        call = HttpClientManager.getInstance().getBaseClient().newCall(request);

        Response response = null;
        try {
            response = call.execute();

            if (response != null && response.isSuccessful()) {

                String responseStr = response.body().string();
                // Gson gives null for an empty body, which fails the instanceof test, so neither a
                // result nor an error is produced.
                Object tmpT = gson.fromJson(responseStr, typeToken.getType());
                if (tmpT instanceof BaseRespons) {

                    BaseRespons tmpBaseRespons = (BaseRespons) tmpT;
                    //检查 code
                    if (tmpBaseRespons.code <= 0) {
                        notifyError(-103, "");
                        return;
                    }

                    //检查 状态码
                    if (tmpBaseRespons.data.stateCode >= 0) {

                        // Unchecked cast; the declared TypeToken decides the real type of
                        // returnData.
                        result = (T) tmpBaseRespons.data.returnData;

                    } else {

                        // These listed negative state codes also make the application reset the
                        // user state before the generic -100 error.
                        if ((tmpBaseRespons.data.stateCode == -20000 || tmpBaseRespons.data.stateCode == -1104 || tmpBaseRespons.data.stateCode == -21155
                                || tmpBaseRespons.data.stateCode == -21150 || tmpBaseRespons.data.stateCode == -21151 || tmpBaseRespons.data.stateCode == -21154
                                || tmpBaseRespons.data.stateCode == -21153)) {
                            AppConfig.getApplication().resetUserState(tmpBaseRespons.data.stateCode);
                        }
                        notifyError(-100, "");
                    }

                }
            } else {
                // Non-2xx responses map to -103.
                notifyError(-103, "response error");
            }

        } catch (Exception ex) {

            if (AppConfig.ENABLE_NET_DEBUG) {
                int responseCode = response != null ? response.code() : -1;
                ErrorReporter.getInstance(null).report(ex, responseCode, request.url().toString(), SystemClock.elapsedRealtime() - start, DensityUtils.getNetworkInfo());
            }

            // Socket timeouts and socket errors map to -102; any other exception, including parse
            // errors, maps to -100 with its message.
            if (ex instanceof SocketTimeoutException || ex instanceof SocketException) {
                notifyError(-102, "time out exception");
            } else {
                notifyError(-100, ex.getMessage());
            }

        } finally {
            // Runs on every path, including the early return after a bad code, so the body is
            // always closed once a response exists.
            if (response != null) {
                try {
                    response.body().close();
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
        }

    }

    public T getResult() {
        return result;
    }

    /**
     * check url typetoken and network state
     *
     * @return true if the request can be sent
     */
    private boolean checkPreconditions() {

        //preconditons
        if (TextUtils.isEmpty(url) || typeToken == null) {
            notifyError(-10, "参数为null");
            return false;
        }

        if (!DensityUtils.isNetworkAvailable(context)) {
            notifyError(-101, "网络已经断开");
            return false;
        }

        return true;
    }

    /**
     * The message argument is not forwarded; only the code reaches the listener.
     */
    protected void notifyError(int code, String s) {
        if (cancelled) {
            return;
        }
        if (listener != null) {
            listener.onError(code);
        }
    }

    @Override
    public void cancel() {
        // The flag is set before cancelling so the exception thrown by the aborted call is not
        // reported.
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Builds a GET that bypasses the HTTP cache (no-store) and asks for the connection to be
     * closed after the response.
     */
    protected Request buildRequest() {

        Request.Builder builder = new Request.Builder();
        CacheControl cacheControl = new CacheControl.Builder().noStore().build();
        builder.cacheControl(cacheControl);

        builder.url(url).header("Connection", "close");

        return builder.get().build();
    }

    private Request.Builder addHeaders(Request.Builder builder) {
        return builder.header("Accept", "***/*//*//**//*").header("Accept-Language", "zh-CN").header("Charset", "UTF-8")
                .header("User-Agent",
                        "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0;" + " .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152;" + " .NET CLR 3.5.30729)")
                .header("Connection", "Keep-Alive");
    }
}
