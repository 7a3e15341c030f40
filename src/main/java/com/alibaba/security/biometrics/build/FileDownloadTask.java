/*
 * Runnable that FileDownloader posts to its worker handler. It streams the URL's content into
 * filePath with a 1 KB buffer. It then checks the file length with FileDownloader.checkFile
 * against expectedSize and passes the result to the callback, if there is one. The notified flag
 * makes sure the callback gets at most one outcome, even when the callback itself throws.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.common.log.Logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 *  文件下载任务，后台线程
 */
public class FileDownloadTask implements Runnable {

    /**
     * 文件下载回调
     */
    public final FileDownloader.DownloadCallback callback;

    /**
     * 文件下载地址
     */
    public final String url;

    /**
     * 下载后文件路径
     */
    public final String filePath;

    /**
     * 期望的文件大小
     */
    public final int expectedSize;

    /**
     * 文件下载器
     */
    public final FileDownloader downloader;

    /**
     * 构造方法
     */
    public FileDownloadTask(FileDownloader downloader, String dowloadUrl, String downloadFilePath,
            final FileDownloader.DownloadCallback callback, int expectedSize) {
        this.downloader = downloader;
        this.url = dowloadUrl;
        this.filePath = downloadFilePath;
        this.callback = callback;
        // An expectedSize of -1 makes checkFile skip the size check, so any completed download
        // counts as success.
        this.expectedSize = expectedSize;
    }

    /**
     * 执行下载
     */
    @Override
    public void run() {
        // Any exception is logged, and the callback then gets a failure with RESULT_ERROR.
        boolean notified = false;
        try {
            // 下载
            Logging.d(FileDownloader.TAG, "... start download " + url);
            URL url = new URL(this.url);
            URLConnection conn = url.openConnection();
            InputStream inputStream = conn.getInputStream();
            // The server's content length is only logged; the length check uses expectedSize, not
            // this value.
            int contentLength = conn.getContentLength();
            Logging.d(FileDownloader.TAG, "... contentLength: " + contentLength);
            Logging.d(FileDownloader.TAG, "... downloadFilePath: " + filePath);
            File dirFile = new File(filePath);
            if (!dirFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                dirFile.mkdirs();
            }
            File file = new File(filePath);
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }

            byte[] bts = new byte[1024];// 读取到的数据
            int len;// 每次读取到的数据的长度
            // Opening the stream creates or truncates the file at filePath.
            FileOutputStream fos = new FileOutputStream(filePath);// 输出的文件流
            while ((len = inputStream.read(bts)) != -1) { // 开始读取
                fos.write(bts, 0, len);// 将字节流写入文件
            }
            fos.close();// 关闭流
            inputStream.close();
            if (callback != null) {
                // checkFile catches its own errors and returns a code, so from here on only the
                // callback itself can throw.
                int result = FileDownloader.checkFile(filePath, expectedSize);
                // The flag is set before either callback runs, so an exception thrown from within
                // the callback is only logged and does not lead to a second, failed notification.
                notified = true;
                if (result == FileDownloader.RESULT_SUCCESS) {
                    callback.onDownloadSuccess(this.url, filePath, expectedSize);
                } else {
                    callback.onDownloadFailed(result, this.url, filePath, expectedSize);
                }
            }

        } catch (Throwable t) {
            Logging.e(FileDownloader.TAG, t);
            if (callback != null && !notified) {
                // The failure callback is wrapped again so an exception from it cannot escape run
                // on the worker thread.
                try {
                    callback.onDownloadFailed(FileDownloader.RESULT_ERROR, this.url, filePath, expectedSize);
                } catch (Throwable e) {
                    Logging.e(FileDownloader.TAG, e);
                }
            }
        }
    }
}
