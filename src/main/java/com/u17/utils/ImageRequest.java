/*
 * A Volley GET request that writes the whole response body to a given file and delivers the file's
 * absolute path to the listener. parseNetworkResponse runs first: it creates the parent folder and
 * writes the bytes. Volley then passes the returned path to deliverResponse. Volley caching is
 * turned off for this request.
 */
package com.u17.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 下载请求：把响应内容写入指定文件，成功时回调该文件的路径（表情包 zip 等文件下载用）。
 */
public class ImageRequest extends Request<String> {

    private final File file;
    private final Response.Listener<String> listener;

    public ImageRequest(String url, File file, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.file = file;
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The body is already in memory as response.data, so the whole download is written in
            // one call.
            out.write(response.data);
        } catch (IOException e) {
            // A write failure becomes a ParseError, which Volley sends to the error listener
            // instead of calling onResponse.
            return Response.error(new ParseError(e));
        }
        return Response.success(file.getAbsolutePath(), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String path) {
        if (listener != null) {
            listener.onResponse(path);
        }
    }
}
