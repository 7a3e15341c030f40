/*
 * Picks the ranged-download implementation for one DbThreadInfo block and hands the same
 * collaborators to either one.
 */
package com.u17.downloader.http;

import android.content.Context;

import com.u17.downloader.File.FileAccess;
import com.u17.downloader.thread.ByteArrayBuffer;
import com.u17.downloader.thread.ChildDownloader;
import com.u17.downloader.thread.DbThreadInfo;

public class FileRequestFactory {

    public static final int urlConnectionType = 0;
    public static final int okHttpType = 1;

    public static AbstractFileRequest createRequest(Context context, DbThreadInfo threadInfo, FileAccess fileAccess, FileAccess.ProgressListener progressListener, ChildDownloader childDownloader,
                                                    final int clientType, ByteArrayBuffer buffer) {
        // Only clientType 0 selects HttpURLConnection; 1 and any unknown value fall through to
        // OkHttp. Note that childDownloader and progressListener change places between this
        // signature and the constructors.
        switch (clientType) {
            case urlConnectionType:
                return new URLConnectionFileBreakPointRequest(context, threadInfo, fileAccess, childDownloader, progressListener, buffer);
            default:
                return new OKHttpFileBreakPointRequest(context, threadInfo, fileAccess, childDownloader, progressListener, buffer);
        }
    }
}
