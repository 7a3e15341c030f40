/*
 * OkHttp interceptor that, while the provider reports free data enabled, replaces the request's
 * User-Agent with the provider's override before passing the request on.
 */
package com.u17.core.freeflow;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 免流代理开启时给请求换上运营商要求的 User-Agent。
 */
public class ProxyInterceptor implements Interceptor {

    private final FreeFlowProvider provider;

    public ProxyInterceptor(FreeFlowProvider provider) {
        this.provider = provider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A null provider, disabled free data or an empty override leaves the request unchanged.
        // header() replaces any existing User-Agent rather than adding a second one.
        String agent = provider == null || !provider.isFreeFlowEnabled() ? null : provider.getAgentOverride();
        if (!TextUtils.isEmpty(agent)) {
            request = request.newBuilder().header("User-Agent", agent).build();
        }
        return chain.proceed(request);
    }
}
