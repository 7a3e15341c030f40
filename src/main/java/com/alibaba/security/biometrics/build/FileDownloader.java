/*
 * Downloads files on one lazily created background HandlerThread and checks them. downloadFile
 * rejects null inputs at once. Otherwise it posts a FileDownloadTask to the worker handler,
 * wrapping the callback in an MD5 check when a hash is given. checkFile compares the file length
 * with the expected size, and the result codes are shared by the task and callers. A matching MD5
 * leads to success; a mismatch deletes the file and reports RESULT_ERROR. Failures pass through
 * unchanged.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.security.common.log.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 文件下载工具类
 */
public class FileDownloader {

    /**
     * 日志tag
     */
    public static String TAG = "FileDownloader";

    /**
     * Created on the first downloadFile call and reused afterwards, so all downloads from one
     * instance run one at a time in the order posted.
     */
    public HandlerThread workerThread;

    /**
     * Bound to the worker thread's looper, so each posted FileDownloadTask runs on that thread.
     */
    public Handler       workerHandler;

    public Context context;

    /**
     * 成功
     */
    public static int RESULT_SUCCESS = 0;
    /**
     * 下载路径错误
     */
    public static int RESULT_INVALID_PATH = 1;
    /**
     * 文件大小不匹配
     */
    public static int RESULT_SIZE_MISMATCH = 2;
    /**
     * 文件找不到
     */
    public static int RESULT_FILE_NOT_FOUND = 3;
    /**
     * 检测异常（不确定是否是完整的）
     */
    public static int RESULT_ERROR = 9999;

    /**
     * 下载回调
     */
    public interface DownloadCallback {
        /**
         * 下载成功时回调
         */
        void onDownloadSuccess(String dowloadUrl, String downloadFilePath, int expectedFileSize);
        /**
         * 下载失败时回调
         */
        void onDownloadFailed(int error, String dowloadUrl, String downloadFilePath, int expectedFileSize);
    }

    public FileDownloader(Context context) {
        this.context = context;
    }

    /**
     * 下载文件
     *
     * @param dowloadUrl       下载地址
     * @param downloadFilePath 下载到本地的路径
     * @param expectSize       期望的文件大小，用于下载后校验文件是否完整
     * @param callback         下载状态的回调{@link DownloadCallback}
     */
    public void downloadFile(String dowloadUrl,final String downloadFilePath, final int expectSize, final String md5, final DownloadCallback callback){
        Logging.d(TAG, "download start ... --dowloadUrl: " + dowloadUrl);
        // Null input fails at once on the caller's thread with RESULT_INVALID_PATH, and no thread
        // is created.
        if (dowloadUrl == null || downloadFilePath == null) {
            if(callback!=null){
                callback.onDownloadFailed(RESULT_INVALID_PATH,dowloadUrl,downloadFilePath,expectSize);
            }
            return;
        }

        if (workerThread == null || workerHandler == null) {
            // The current time in the name tells threads from separate instances apart.
            workerThread = new HandlerThread("FaceDowloader" + System.currentTimeMillis());
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }

        DownloadCallback taskCallback = callback;
        // A null or blank md5 skips the wrapper, so the caller's callback gets the task's result
        // directly.
        if (md5 != null && md5.trim().length() > 0) {
            taskCallback = new DownloadCallback() {
                @Override
                public void onDownloadSuccess(String url, String filePath, int expectedFileSize) {
                    // This runs on the worker thread after checkFile has passed, so hashing adds
                    // to the time before the caller hears of success.
                    if (isMd5Match(filePath, md5)) {
                        if (callback != null) {
                            callback.onDownloadSuccess(url, filePath, expectedFileSize);
                        }
                        return;
                    }
                    Logging.d(TAG, "download... md5 mismatch: " + filePath);
                    //noinspection ResultOfMethodCallIgnored
                    new File(filePath).delete();
                    // An MD5 mismatch is reported as RESULT_ERROR after the file is deleted, so
                    // callers cannot tell it from other errors by code.
                    if (callback != null) {
                        callback.onDownloadFailed(RESULT_ERROR, url, filePath, expectedFileSize);
                    }
                }

                @Override
                public void onDownloadFailed(int error, String url, String filePath, int expectedFileSize) {
                    if (callback != null) {
                        callback.onDownloadFailed(error, url, filePath, expectedFileSize);
                    }
                }
            };
        }

        // 执行下载
        workerHandler.post(new FileDownloadTask(this, dowloadUrl, downloadFilePath, taskCallback, expectSize));

        // This logs right after posting, before the download has run.
        Logging.d(TAG, "download... end");
    }

    /**
     * 校验文件大小
     * @return 校验结果
     */
    public static int checkFile(String filePath, int expectSize) {
        Logging.d(TAG, "checkFile start ... --filePath: " + filePath+" expectSize: " + expectSize);
        // -1 means no expected size, so the file is accepted without being opened or checked for
        // existence.
        if (expectSize == -1) {
            Logging.d(TAG, "checkFile... end with: " + RESULT_SUCCESS);
            // 无法校验文件
            return RESULT_SUCCESS;
        }
        //文件校验
        if(filePath == null){
            Logging.d(TAG, "checkFile ... end with: " + RESULT_INVALID_PATH);
            return RESULT_INVALID_PATH;
        }
        FileInputStream fis=null;
        try {
            File srcFile = new File(filePath);
            if(!srcFile.exists()){
                // A missing file returns here, and the finally block still runs with fis still
                // null.
                return RESULT_FILE_NOT_FOUND;
            }
            fis = new FileInputStream(srcFile);
            // available() on a freshly opened stream is taken as the file length; for example,
            // expectSize 1024 with a 1000-byte file gives RESULT_SIZE_MISMATCH.
            int available = fis.available();
            Logging.d(TAG, "checkFile... size: " + available);
            if (available != expectSize) {
                Logging.d(TAG, "checkFile... end with: " + RESULT_SIZE_MISMATCH);
                return RESULT_SIZE_MISMATCH;
            }
            Logging.d(TAG, "checkFile... end with: " + RESULT_SUCCESS);
            return RESULT_SUCCESS;
        }catch (IOException e){
            // Read errors are logged and fall through to RESULT_ERROR below, after the stream is
            // closed.
            Logging.e(TAG, e);
        } catch (Throwable t) {
            Logging.e(TAG, t);
        }finally {
            if(fis!=null){
                try {
                    fis.close();
                } catch (IOException e) {
                    Logging.e(TAG, e);
                }
            }
        }
        Logging.d(TAG, "checkFile... end with: " + RESULT_ERROR);
        return RESULT_ERROR;
    }

    /**
     * 校验文件md5
     */
    private static boolean isMd5Match(String filePath, String md5) {
        FileInputStream fis = null;
        try {
            // Each digest byte becomes two lowercase hex digits, for example 0x0A gives "0a". The
            // hex string is compared with the trimmed md5 ignoring case, and any failure, such as
            // a missing file, counts as a mismatch.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().equalsIgnoreCase(md5.trim());
        } catch (Throwable t) {
            Logging.e(TAG, t);
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logging.e(TAG, e);
                }
            }
        }
    }

}
