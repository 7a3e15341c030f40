/*
 * Fetches a URL over HttpURLConnection with repeated attempts, returning a VisitResult whose code
 * is 1 with the body on success, or negative with a message. Both public methods go through load:
 * the text one then decodes the bytes as UTF-8, and the progress one keeps the bytes and reports
 * each chunk to the visitor. load picks a proxy through NetUtil and asks for gzip only without a
 * proxy. It sends a multipart body through writeMultipart when form data is given and reads the
 * whole response into memory. Cancellation is checked before each attempt and after each chunk.
 */
package com.u17.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.u17.core.ULog;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 旧版网络访问工具：带重试地读取URL的数据。
 * postData 不为null时以 multipart POST 发送，键以 "file" 开头的值作为本地文件上传；为null时发 GET。
 * 结果码大于0表示成功。
 */
public class HttpUtils {

    private static final String TAG = HttpUtils.class.getSimpleName();
    /**
     * Normal mode allows 30 s to connect and 90 s between reads; short mode uses 5 s for both.
     */
    private static final int CONN_TIME_OUT = 30000;
    private static final int READ_TIME_OUT = 30000 * 3;
    private static final int SHORT_TIME_OUT = 5000;
    private static final int BUFFER_SIZE = 4096;
    private static final String BOUNDARY = "----U17FormBoundary7MA4YWxkTrZu0gW";

    /**
     * 读取文本数据，成功时结果为UTF-8字符串
     */
    public static VisitResult loadDataFromUrl(String url, BaseVisitor visitor, HashMap<String, String> postData,
                                              int maxRetryTime, Context context, boolean isUseShortTimeOut) {
        VisitResult result = load(url, visitor, postData, maxRetryTime, context, isUseShortTimeOut, false);
        // Only a successful byte result is decoded; failures pass through with their code and
        // message.
        if (result != null && result.getCode() > 0 && result.getResult() instanceof byte[]) {
            try {
                result.setResult(new String((byte[]) result.getResult(), "UTF-8"));
            } catch (Exception e) {
                result.setCode(-1);
                result.setResult(null);
                result.setMessage("发生意外：" + e.getMessage());
            }
        }
        return result;
    }

    /**
     * 读取二进制数据并通知访问器下载进度，成功时结果为byte[]
     */
    public static VisitResult loadDataFromUrlWithProcess(String url, BaseVisitor visitor,
                                                         HashMap<String, String> postData, int maxRetryTime,
                                                         Context context, boolean isUseShortTimeOut) {
        return load(url, visitor, postData, maxRetryTime, context, isUseShortTimeOut, true);
    }

    private static boolean isCancel(BaseVisitor visitor) {
        return visitor != null && visitor.isCancel();
    }

    /**
     * maxRetryTime 为总的请求次数；小于等于0时不发请求，返回null
     */
    private static VisitResult load(String url, BaseVisitor visitor, HashMap<String, String> postData,
                                    int maxRetryTime, Context context, boolean isUseShortTimeOut,
                                    boolean withProcess) {
        VisitResult result = null;
        boolean hadData = false;
        // Counts attempts, not retries: maxRetryTime 3 allows at most three requests. Each attempt
        // gets a new VisitResult, so the caller sees only the last attempt's outcome.
        int retryTime = 0;
        while (retryTime < maxRetryTime && !hadData) {
            retryTime++;
            result = new VisitResult();
            // Cancellation and a missing network end the loop at once; only non-200 responses and
            // exceptions lead to another try, with no pause in between.
            if (isCancel(visitor)) {
                result.setCode(-1);
                result.setMessage("the request is cancelled");
                break;
            }
            if (!ContextUtil.isNetWorking(context)) {
                // -21 marks no network, apart from the -1 used for every other failure.
                result.setCode(-21);
                result.setMessage("当前无网络，请稍候重试");
                break;
            }
            HttpURLConnection connection = null;
            InputStream is = null;
            try {
                // wap网络需要设置代理，端口固定为80，并且不请求压缩的数据
                String proxyHost = NetUtil.getProxyStr(context);
                URL u = new URL(url);
                if (!TextUtils.isEmpty(proxyHost)) {
                    connection = (HttpURLConnection) u.openConnection(
                            new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, 80)));
                } else {
                    connection = (HttpURLConnection) u.openConnection();
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                }
                connection.setConnectTimeout(isUseShortTimeOut ? SHORT_TIME_OUT : CONN_TIME_OUT);
                connection.setReadTimeout(isUseShortTimeOut ? SHORT_TIME_OUT : READ_TIME_OUT);
                if (postData != null) {
                    // This must run before getResponseCode sends the request; with no post data
                    // the request stays a GET.
                    writeMultipart(connection, postData);
                }
                int stateCode = connection.getResponseCode();
                if (stateCode == HttpURLConnection.HTTP_OK) {
                    is = connection.getInputStream();
                    String encoding = connection.getContentEncoding();
                    // Whether to decompress follows the response header, not what was requested.
                    if (encoding != null && encoding.toLowerCase().contains("gzip")) {
                        is = new GZIPInputStream(is);
                    }
                    // May be -1 when the server gives no length; with gzip it is the compressed
                    // size while current counts decompressed bytes.
                    long total = connection.getContentLength();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[BUFFER_SIZE];
                    long current = 0;
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        // A cancel mid-download stops reading; the check after the loop then
                        // reports -1 and leaves the retry loop, discarding the partial data.
                        if (isCancel(visitor)) {
                            break;
                        }
                        baos.write(buffer, 0, len);
                        current += len;
                        if (withProcess && visitor != null) {
                            visitor.sendProcessMsg(current, total);
                        }
                    }
                    if (isCancel(visitor)) {
                        result.setCode(-1);
                        result.setMessage("the request is cancelled");
                        break;
                    }
                    result.setCode(1);
                    result.setResult(baos.toByteArray());
                    hadData = true;
                } else {
                    result.setCode(-1);
                    result.setMessage("错误的HTTP状态" + stateCode);
                }
            } catch (SocketTimeoutException e) {
                result.setCode(-1);
                result.setMessage("读取数据超时,请点击重试");
            } catch (Exception e) {
                ULog.record(TAG, "loadDataFromUrl error:" + e.getMessage());
                result.setCode(-1);
                result.setMessage("发生意外：" + e.getMessage());
            } finally {
                // Runs on every exit from the attempt, including the break on cancel.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return result;
    }

    private static void writeMultipart(HttpURLConnection connection, HashMap<String, String> postData)
            throws Exception {
        // The method and content type must be set before getOutputStream opens the body.
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream os = connection.getOutputStream();
        DataOutputStream out = new DataOutputStream(os);
        try {
            for (Map.Entry<String, String> entry : postData.entrySet()) {
                // Each part is a boundary line, headers, a blank line, the content and a CRLF; the
                // last boundary ends with "--".
                out.writeBytes("--" + BOUNDARY + "\r\n");
                // For a key starting with "file", the value is a local path: the file's own name
                // is sent as filename and its bytes are streamed in 4096-byte chunks. A missing
                // file throws, and load counts that as a failed attempt.
                if (entry.getKey().startsWith("file")) {
                    File file = new File(entry.getValue());
                    // Lines carrying names go through UTF-8 getBytes, because writeBytes keeps
                    // only the low byte of each char and so suits only the fixed ASCII lines.
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + file.getName() + "\"\r\n").getBytes("UTF-8"));
                    out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int len;
                        while ((len = fis.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        fis.close();
                    }
                } else {
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n").getBytes("UTF-8"));
                    out.writeBytes("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
                    // String.valueOf turns a null value into the text "null".
                    out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
                }
                out.writeBytes("\r\n");
            }
            out.writeBytes("--" + BOUNDARY + "--\r\n");
            out.flush();
        } finally {
            // Closing the stream ends the request body.
            out.close();
        }
    }
}
