/*
 * Sends a file as a request body, copying it into the sink in chunks of at most 2 KiB. After each
 * chunk it flushes and passes the running byte total to the listener. The content length is the
 * file's length at the moment OkHttp asks for it.
 */
package com.custom.debug;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody{
    //进度回调接口
    private final ProgressListener listener;

    private final File file;
    private final String contentType;
    private static final int BUFFER_SIZE = 2 * 1024;

    /**
     * 构造函数，赋值
     *
     */
    public ProgressRequestBody(File file,String contentType,ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    /**
     * 返回文件长度
     */
    @Override
    public long contentLength() {
        return file.length();
    }

    /**
     * 解析传入的contentType
     */
    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }


    /**
     * 重写进行写入
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;

            // read appends up to BUFFER_SIZE bytes straight into the sink's buffer and returns -1
            // at the end. A 5000-byte file reports 2048, 4096, then 5000. The listener must not be
            // null.
            while ((read = source.read(sink.buffer(), BUFFER_SIZE)) != -1) {
                total += read;
                sink.flush();
                this.listener.onProgress(total);
            }
        } finally {
            // The file source is closed even when writing fails partway.
            Util.closeQuietly(source);
        }
    }

    public interface ProgressListener {
        void onProgress(long totalBytesRead);
    }
}
