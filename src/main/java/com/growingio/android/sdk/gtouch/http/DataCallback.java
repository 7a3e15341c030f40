package com.growingio.android.sdk.gtouch.http;

import java.util.List;
import java.util.Map;

/**
 * 描述 响应回调
 */

public interface DataCallback<T> {

    /**
     * 响应成功
     *
     * @param responseData    解析后的数据对象
     * @param responseHeaders 头信息
     */
    void onSuccess(T responseData, Map<String, List<String>> responseHeaders);

    /**
     * 响应失败
     *
     * @param errorStatus 错误状态码
     */
    void onFailed(int errorStatus);
}
