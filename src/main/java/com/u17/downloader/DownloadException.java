/*
 * A checked exception for download failures that carries an int error code alongside its message.
 * The codes are grouped by range: -1 to -11 for request and data problems, the -100s for network,
 * the -200s for files and storage, -300 for the database, and the -400s for download threads.
 * getExceptionMsg maps a code to a short user-facing message. recordStackInfo captures the current
 * call stack as text.
 */
package com.u17.downloader;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 下载异常类
 */
public class DownloadException extends Exception {

    public static final int ERROR_INVALIDATE_COMICID = -1;
    /**
     * 章节id信息缺失
     */
    public static final int ERROR_INVALIDATE_CHAPTERID = -2;
    /**
     * 漫画章节详情为空
     */
    public static final int ERROR_CHAPTERDETAIL_NULL = -3;
    /**
     * 漫画章节信息缺失
     */
    public static final int ERROR_CHAPTERDETAIL_NOT_FOUND = -4;
    /**
     * 漫画信息缺失
     */
    public static final int ERROR_COMICINFO_NOT_FOUND = -5;
    /**
     * 下载数据请求越界
     */
    public static final int ERROR_RANGE_OUT_OF_BOUND = -6;
    /**
     * 请求解析错误
     */
    public static final int ERROR_ENTITIY_REQUEST = -7;

    /**
     * 解压任务找不到
     */
    public static final int ERROR_ZIPTASK_NOT_AVAILABLE = -8;

    /**
     * 返回数据长度异常
     */
    public static final int ERROR_CONTENT_LENGTH_ERROR = -9;

    /**
     * 网络错误
     */
    public static final int ERROR_NET_ERROR = -100;

    /**
     * 网络没开
     */
    public static final int ERROR_NET_NOT_CONNECTED = -101;

    /**
     * 请求超时
     */
    public static final int ERROR_NET_CONNECT_TIMEOUT = -102;

    /**
     * 请求返回错误代码
     */
    public static final int ERROR_NET_RESPONSE_ERROR_CODE = -103;

    /**
     * 网址错误
     */
    public static final int ERROR_NET_URL_ERROR = -104;

    /**
     * sdcard没找到
     */
    public static final int ERROR_SDCARD_NOT_FOUND = -205;

    /**
     * 磁盘空间不足
     */
    public static final int ERROR_DISK_SPACE_NOT_ENOUGH = -204;

    /**
     * 文件创建失败
     */
    public static final int ERROR_FILE_CREATE_FAILED = -200;

    /**
     * 文件读写异常
     */
    public static final int ERROR_FILE_IO_EXCEPTION = -201;

    /**
     * 文件不存在
     */
    public static final int ERROR_FILE_NOT_EXSIT = -202;

    /**
     * 文件解压失败
     */
    public static final int ERROR_FILE_UNZIP_FAILED = -203;

    /**
     * 漫画参数丢失
     */
    public static final int ERROR_PARAMS_NULL = -10;

    /**
     * 数据库错误
     */
    public static final int ERROR_DB_ERROR = -300;

    /**
     * 重试多次无效后最终错误
     */
    public static final int ERROR_THREAD_DOWNLAOD_RETRY_OVER = -400;

    /**
     * 线程启动失败
     */
    public static final int ERROR_THREAD_DOWNLAOD_START_FAILED = -401;

    public static final int ERROR_GAMEINFO_NOTFOUND = -11;

    /**
     * Set once in the constructor and read through getCode. Any int is accepted, not only the
     * constants above.
     */
    private int code;

    /**
     * @param code 错误码
     * @param detailMsg 错误信息
     */
    public DownloadException(int code, String detailMsg) {
        super(detailMsg);
        this.code = code;
    }

    public int getCode(){
        return code;
    }

    /**
     * @return 当前调用栈信息
     */
    public String recordStackInfo(){
        // A fresh Throwable is used, so the text shows the caller of recordStackInfo, not the
        // point where this exception was thrown. The first line of the text names
        // java.lang.Throwable.
        Throwable throwable = new Throwable();
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String getExceptionMsg(int code) {
        // The range test works because the codes are negative. Bounds -100 down to -102 cover
        // -100, -101 and -102. So -103 (error response code) and -104 (URL error) fall outside and
        // get the generic message.
        if (code <= ERROR_NET_ERROR
                && code >= ERROR_NET_CONNECT_TIMEOUT) {
            return "网络抽风了";
        } else if (code == ERROR_DISK_SPACE_NOT_ENOUGH) {
            return "手机内存不足";
        } else if (code == ERROR_FILE_CREATE_FAILED) {
            return "无法写入sd卡";
        } else if (code == ERROR_FILE_UNZIP_FAILED) {
            return "数据错误，请重新下载";
        } else {
            return "下载失败";
        }
    }
}
