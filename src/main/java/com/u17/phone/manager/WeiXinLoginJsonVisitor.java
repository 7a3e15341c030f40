/*
 * Exchanges a WeChat authorization code for login information on a background thread. Inside its
 * own onVisitor, it builds and runs a synchronous JsonVisitor against the login URL, then passes
 * the parsed WeiXinLoginInfo on as its own result.
 */
package com.u17.phone.manager;

import android.content.Context;

import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.impl.JsonVisitor;
import com.u17.phone.common.ApiUrls;
import com.u17.phone.common.parser.WeiXinLoginParser;
import com.u17.phone.model.WeiXinLoginInfo;

/**
 * 用微信授权code请求登录信息
 */
public class WeiXinLoginJsonVisitor extends BaseVisitor<WeiXinLoginInfo> {
    private Context mContext;
    private String code;

    public WeiXinLoginJsonVisitor(Context context, String codeString) {
	   super(context);
       this.mContext = context;
       this.code = codeString;
       setAsynVisitor(true);
    }

    @Override
    protected VisitResult onVisitor() {
        WeiXinLoginParser parser = new WeiXinLoginParser();
        JsonVisitor<WeiXinLoginInfo> jsonVisitor = new JsonVisitor<WeiXinLoginInfo>(mContext, parser);

        String tag = ApiUrls.getWeiXinLoginUrl(mContext, code);
        jsonVisitor.setIsUseShortTimeOut(true);
        jsonVisitor.isUseCache = false;
        jsonVisitor.setCache(null);
        jsonVisitor.setMaxRetryTime(1);
        jsonVisitor.isNeedCheckUi = false;
        // Runs synchronously so that start returns the finished result here, already off the
        // caller's thread because this visitor is asynchronous.
        jsonVisitor.setAsynVisitor(false);
        jsonVisitor.setTag(tag);
        jsonVisitor.setPostData(null);
        VisitResult result = jsonVisitor.start();
        // The code is forced to 1, and the complete message is sent even when getResult is null.
        result.setCode(1);
        this.setResult(result.getResult());
        this.sendCompleteMsg();
        return result;
    }
}
