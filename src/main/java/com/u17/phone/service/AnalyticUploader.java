/*
 * Lazily created singleton that posts analytic record content to the analytic upload URL. After a
 * positive result code, it deletes the matching record file from the upload directory.
 */
package com.u17.phone.service;

import android.content.Context;

import com.u17.core.util.ContextUtil;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.common.ApiUrls;

import java.io.File;
import java.util.HashMap;

/**
 * 上传统计记录文件的内容，成功后删除该文件
 */
public class AnalyticUploader {

    private static AnalyticUploader instance;

    private final Context context;

    private AnalyticUploader(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so racing first calls create a single instance. Later calls ignore their
     * context argument.
     */
    public static synchronized AnalyticUploader getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticUploader(context);
        }
        return instance;
    }

    /**
     * @param fileName 记录文件名（在 /u17phone/analytic/upload 下）
     * @param content  文件的内容（json数组）
     */
    public void upload(final String fileName, String content) {
        HashMap<String, String> postData = new HashMap<String, String>();
        // The content is sent unchanged as the single form field "data".
        postData.put("data", content);
        AccountApi.post(new U17Comic.ResultCallback() {
            @Override
            public void onResult(int code, String data) {
                // Only a positive code deletes the file. On any other code, the record file stays
                // where it is.
                if (code > 0) {
                    // The path is rebuilt from the SD root plus the fixed upload directory, so
                    // fileName must be a bare name inside that directory.
                    File file = new File(ContextUtil.getSDPath() + "/u17phone/analytic/upload", fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }, context, ApiUrls.getAnalyticUploadUrl(context), postData);
    }
}
