/*
 * Fetches the bytes at a URL and hands them to the subclass's covert method, which turns them into
 * the visitor's result. The URL is kept as the visitor's tag. onVisitor calls onVisitor2, which
 * reads from the optional FileCache first. On a miss it calls loadDataFromUrl and writes the
 * fetched bytes back to the cache. loadDataFromUrl makes up to maxRetryTime HTTP attempts, sending
 * a GET or, when postData is set, a multipart POST, and it may use a wap proxy and gzip. The
 * instance fields carry request settings across these calls, and useGzip can be switched off for
 * good during an attempt.
 */
package com.u17.core.visit.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.volley.HttpClientFactory;
import com.u17.core.ULog;
import com.u17.core.cache.FileCache;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.NetUtil;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.Visitor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 联网访问,带重试机制
 */
public abstract class BaseNetVisitor extends BaseVisitor implements Visitor {
    private static final String TAG = BaseNetVisitor.class.getName();
    /**
     * Copied from the ULog flag when the instance is built; it gates most, but not all, of the log
     * calls below.
     */
    private boolean debugEnabled = ULog.isDebugBaseNetVisitor;
    /**
     * Counts total attempts, not extra retries: with 3 the loop sends at most three requests, and
     * with 0 or less it sends none and loadDataFromUrl returns null.
     */
    private int maxRetryTime = 3;// 默认重试次数
    private int readTimeOut = 3000;// 读取数据时的超时
    private FileCache fileCache;
    /**
     * Adds an Accept-Encoding gzip header when true, but loadDataFromUrl clears it whenever a
     * proxy is detected, and nothing here turns it back on.
     */
    private boolean useGzip = false;
    /**
     * When non-null, every attempt becomes a multipart POST built from these entries; null means a
     * plain GET.
     */
    private HashMap<String, String> postData = null;
    private Context context = null;
    /**
     * 构造Visitor时需要传的context
     *
     * @param context
     */
    public BaseNetVisitor(Context context) {
        this.context = context;
    }

    public void setMaxRetryTime(int maxRetryTime) {
        this.maxRetryTime = maxRetryTime;
    }

    public void setCache(FileCache fileCache) {
        this.fileCache = fileCache;
    }

    /**
     * 设置上传的键值对
     *
     * @param postData
     */
    public void setPostData(HashMap<String, String> postData) {
        this.postData = postData;
    }

    /**
     * A true value set here lasts only until an attempt finds a proxy, which resets the field to
     * false.
     */
    protected void setUseGizp(boolean useGzip) {
        this.useGzip = useGzip;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 设置此Visitor要访问网络的地址
     *
     * @param url 访问的地址
     */
    public void setUrl(String url) {
        // The tag is stored before the null check, so a null url still replaces the tag before the
        // exception is thrown; onVisitor reports a null tag as a bad URL.
        setTag(url);
        if (url == null) {
            throw new IllegalArgumentException("url is null");
        }
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    /**
     * 从URL地址获取数据
     *
     * @param url 访问数据的地址
     * @return 访问结果
     */
    private VisitResult loadDataFromUrl(String url) {
        VisitResult result = null;
        // This sets a process-wide system property on devices older than Froyo, on every call, and
        // never restores it.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
        boolean hadData = false;
        int retryTime = 0;
        // Each pass starts a new VisitResult, so only the last attempt's outcome is returned. The
        // loop ends on the first successful body or after maxRetryTime passes.
        while (retryTime < maxRetryTime && !hadData) {
            result = new VisitResult();
            // Cancellation or no network before an attempt breaks out with a fresh result that
            // none of the setters below have touched.
            if (isCancel()) {
                break;
            }
            if (!ContextUtil.isNetWorking(context)) {
                break;
            }
            // 每次重试时都重新判断是否需要使用wap代理
            String proxyHost = NetUtil.getProxyStr(context);
            // 使用代理时不请求压缩的数据
            if (!TextUtils.isEmpty(proxyHost)) {
                this.useGzip = false;
            }
            // This second cancel check runs after the proxy lookup and marks the result as code
            // -1, so the error message is sent after the loop.
            if (isCancel()) {
                result.setCode(-1);
                result.setMessage("the request is cancelled");
                break;
            }
            ByteArrayOutputStream baos = null;
            InputStream is = null;
            try {
                HttpRequestBase request = null;
                if (this.postData != null) {
                    request = new HttpPost(url);
                    MultipartEntity entityMultipart = new MultipartEntity();
                    for (Map.Entry<String, String> entry : this.postData.entrySet()) {
                        // A key such as "file1" has its value read as a filesystem path and
                        // uploaded as a file part. Every other key becomes a UTF-8 text part.
                        if (entry.getKey().startsWith("file")) {
                            File fileBody = new File(entry.getValue());
                            entityMultipart.addPart(entry.getKey(), new FileBody(fileBody));
                        } else {
                            String fileBody = entry.getValue();
                            entityMultipart.addPart(entry.getKey(), new StringBody(fileBody, Charset.forName("UTF-8")));
                        }
                    }
                    ((HttpPost) request).setEntity(entityMultipart);
                } else {
                    request = new HttpGet(url);
                }
                if (this.useGzip) {
                    request.addHeader("Accept-Encoding", "gzip");
                }
                // The client is fetched on every attempt. When a proxy host is present, it is set
                // as the default route on port 80 through the client params.
                HttpClient httpClient = HttpClientFactory.get().getHttpClient(context);

                // wap网络需要设置代理
                if (!TextUtils.isEmpty(proxyHost)) {
                    HttpHost proxy = new HttpHost(proxyHost, 80);
                    httpClient.getParams().setParameter("http.route.default-proxy", proxy);
                    if (debugEnabled) {
                        ULog.record(TAG + " loadDataFromUrl", "current net is wap:" + proxyHost);
                    }
                }
                HttpResponse httpResponse = httpClient.execute(request);
                int stateCode = httpResponse.getStatusLine().getStatusCode();
                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // gives code -1 with the status in the message. The entity is consumed so the
                // connection can be released, and the loop tries again.
                if (stateCode == 200) {
                    HttpEntity entity = httpResponse.getEntity();
                    // The stream is decompressed only when gzip was requested and the
                    // Content-Encoding value contains "gzip" in any letter case; otherwise the raw
                    // entity stream is read.
                    if (this.useGzip && entity.getContentEncoding() != null) {
                        //  返回数据是否经过gzip压缩
                        if (entity.getContentEncoding().getValue().toLowerCase().contains("gzip")) {
                            ULog.record(TAG + "loadDataFromUrl", "response 含有gzip选项");
                            HeaderElement[] codecs = entity.getContentEncoding().getElements();
                            String logStr = "";
                            for (int i = 0; i < codecs.length; i++) {
                                logStr += codecs[i].getValue();
                                logStr += ",";
                            }
                            if (debugEnabled) {
                                ULog.record(TAG + "loadDataFromUrl", logStr);
                            }
                            is = new GZIPInputStream(entity.getContent());
                        } else {
                            is = entity.getContent();
                        }
                    } else {
                        is = entity.getContent();
                    }
                    // The whole body is buffered in memory in 4096-byte reads. toByteArray always
                    // returns an array, so a 200 with an empty body gives code 1 with a
                    // zero-length array and stops retrying.
                    baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    baos.flush();
                    byte[] data = baos.toByteArray();
                    if (data != null) {
                        result.setCode(1);
                        result.setResult(data);
                        hadData = true;
                    }
                } else {
                    hadData = false;
                    result.setCode(-1);
                    result.setMessage("错误的HTTP状态" + stateCode);
                    HttpEntity errorEntity = httpResponse.getEntity();
                    if (errorEntity != null) {
                        errorEntity.consumeContent();
                    }
                    is = null;
                    baos = null;
                }
            } catch (Exception e) {
                // Any exception ends this attempt with code -1. Socket read timeouts and connect
                // timeouts get their own messages, everything else gets the exception text, and
                // the loop continues while attempts remain.
                hadData = false;
                if (debugEnabled) {
                    ULog.record(TAG, "loadDataFromUrl error");
                }
                if (e instanceof SocketTimeoutException) {
                    if (debugEnabled) {
                        ULog.record(TAG, "读取数据超时,请点击重试");
                    }
                    result.setCode(-1);
                    result.setMessage("读取数据超时,请点击重试");
                } else if (e instanceof ConnectTimeoutException) {
                    if (debugEnabled) {
                        ULog.record(TAG, "连接超时,请点击重试");
                    }
                    result.setCode(-1);
                    result.setMessage("连接超时,请点击重试");
                } else {
                    if (debugEnabled) {
                        ULog.record(TAG, "未知错误,请点击重试" + e.getMessage());
                    }
                    result.setCode(-1);
                    result.setMessage("发生意外：" + e.getMessage());
                }
            } finally {
                // Both streams are closed after every attempt. On the non-200 path they were set
                // to null, so nothing is closed there.
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            retryTime++;
            if (debugEnabled) {
                ULog.record(TAG, "current retry count:" + retryTime);
            }
        }
        // Only the final attempt is checked: failures followed by a success send no error. A null
        // result means no attempt ran.
        if (result != null && result.getCode() == -1) {
            sendErrorMsg(result.getCode(), result.getMessage());
        }
        return result;
    }

    /**
     * 调用前请先setTag标识唯一,用于可能的数据缓存
     */
    @Override
    protected VisitResult onVisitor() {
        VisitResult result;
        // Without a tag there is no URL to fetch, so an error is sent straight away.
        if (getTag() == null) {
            result = sendErrorMsg(-1, "错误的URL");
        } else {
            result = onVisitor2();
            // A null result means no attempt or cache read produced one; the visit completes
            // without calling setResult.
            if (result == null) {
                return sendCompleteMsg();
            }
            // A negative code is returned unchanged, because loadDataFromUrl has already sent the
            // error for it.
            if (result.getCode() >= 0) {
                if (result.getResult() != null) {
                    if (debugEnabled) {
                        ULog.record(TAG, "covert data");
                    }
                    Object datacontent = covert((byte[]) result.getResult());
                    // 数据无法解析时重新从网络获取
                    if (datacontent == null && this.fileCache != null) {
                        result = loadDataFromUrl(getTag().toString());
                        if (result == null) {
                            return sendCompleteMsg();
                        } else if (result.getCode() < 0) {
                            return result;
                        } else if (result.getResult() != null) {
                            datacontent = covert((byte[]) result.getResult());
                        }
                    }
                    setResult(datacontent);
                    result = sendCompleteMsg();
                } else {
                    // A non-negative code without bytes is returned tagged with the URL, and no
                    // completion message is sent.
                    result.setTag(getTag());
                    if (debugEnabled) {
                        ULog.record(TAG, "load data is null");
                    }
                }
            }
        }
        return result;
    }

    /**
     * Produces the raw bytes for the tag's URL, from the cache when present, otherwise from the
     * network, caching what the network returns.
     */
    private VisitResult onVisitor2() {
        VisitResult result = null;
        String url = getTag().toString();
        ULog.d(TAG, url);
        if (fileCache != null) {
            if (debugEnabled) {
                ULog.record(TAG, "loadDataFromCache");
            }
            String tag = getTag().toString();
            Object data = null;
            // A cache read that throws is treated as a miss and leads to a network fetch.
            try {
                data = fileCache.get(tag);
            } catch (Exception e) {
                // a failed cache read counts as a miss
            }
            if (debugEnabled) {
                ULog.record(TAG, "=访问地址=>" + tag);
            }
            // A cancel seen after the cache read returns code 1 with whatever the cache gave,
            // possibly null, and skips the network.
            if (isCancel()) {
                result = new VisitResult();
                result.setCode(1);
                result.setResult(data);
            } else {
                if (data != null) {
                    if (debugEnabled) {
                        ULog.record(TAG, "load data from cache:" + tag);
                    }
                }
                if (data == null) {
                    result = loadDataFromUrl(tag);
                    // A cancel during the fetch, or a fetch that never ran, returns before
                    // anything is written to the cache.
                    if (isCancel() || result == null) {
                        return result;
                    }
                    if (result.getCode() >= 0) {
                        data = result.getResult();
                        if (data != null) {
                            if (debugEnabled) {
                                ULog.record(TAG, "load data from net:" + tag);
                            }
                            try {
                                // Bytes are stored under the URL tag; a failed write is only
                                // logged, and the fetched result is still returned.
                                fileCache.put(tag, data);
                            } catch (Exception e) {
                                ULog.e(TAG, "cache write failed: " + e.getMessage());
                            }
                            if (isCancel()) {
                                return result;
                            }
                        }
                    }
                } else {
                    result = new VisitResult();
                    result.setCode(1);
                    result.setResult(data);
                }
            }
        } else {
            if (debugEnabled) {
                ULog.record(TAG, "loadDataFromUrl");
            }
            // With no cache set, every visit goes to the network.
            result = loadDataFromUrl(getTag().toString());
        }
        return result;
    }

    /**
     * 获取数据成功,转化数据,子类业务逻辑需要重写此方法
     *
     * @param data
     */
    protected abstract Object covert(byte[] data);
}
