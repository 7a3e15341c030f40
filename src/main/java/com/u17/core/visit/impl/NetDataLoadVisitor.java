/*
 * A synchronous visitor that downloads raw bytes from the URL stored in its tag. It retries up to
 * three times and turns off gzip, the short timeout and the cache. onVisitor starts from a failure
 * result. On success it replaces that result with the HTTP helper's result and normalizes it to
 * code 1, with the URL as tag and the bytes as the result.
 */
package com.u17.core.visit.impl;

import android.content.Context;

import com.u17.core.util.HttpUtils;
import com.u17.core.visit.BaseNetVisitor;
import com.u17.core.visit.VisitResult;

/**
 * 网络数据下载访问器
 */
public class NetDataLoadVisitor
        extends BaseNetVisitor<VisitResult> {

    private static final String TAG = NetDataLoadVisitor.class.getSimpleName();
    protected int readTimeOut = 30 * 1000;
    private int maxRetryTime = 3;
    private boolean isDebug = false;

    public NetDataLoadVisitor(Context context) {
        super(context);
        setMaxRetryTime(maxRetryTime);
        setAsynVisitor(false);
        setUseGizp(false);
        setIsUseShortTimeOut(false);
        setCache(null);
    }

    @Override
    protected VisitResult onVisitor() {
        VisitResult result = new VisitResult();
        // -24 is the failure code that is returned unchanged when no tag has been set.
        result.setCode(-24);
        result.setResult(null);

        if (getTag() == null) {
            result.setMessage("下载失败，数据错误");
        } else {
            String imgUrl = getTag().toString();
            if (!isCancel()) {
                result = HttpUtils.loadDataFromUrlWithProcess(imgUrl, this, postData,
                        maxRetryTime, mContext, isUseShortTimeOut);
                // Any positive code from the helper counts as success and is collapsed to 1. A
                // zero or negative result goes back exactly as the helper built it, and a null
                // return becomes code -20.
                if (null != result && result.getCode() > 0) {
                    byte[] data = (byte[]) result.getResult();
                    result.setCode(1);
                    result.setTag(imgUrl);
                    result.setResult(data);
                } else if (null == result) {
                    result = new VisitResult();
                    result.setCode(-20);
                    result.setMessage("服务器忙，请稍候重试");
                }
            } else {
                // A cancelled visit never touches the network and returns -12.
                result.setCode(-12);
                result.setMessage("下载失败，数据错误");
            }
        }
        return result;
    }
}
