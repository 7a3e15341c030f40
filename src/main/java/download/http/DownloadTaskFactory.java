/*
 * Chooses the DownloadTask implementation for a block: TYPE_SIMPLE builds an HttpDownloadThread,
 * and TYPE_RANGE builds a RangeDownloadTask, all from the same thread info, file writer, callbacks
 * and buffer.
 */
package download.http;

import android.content.Context;

import com.u17.downloader.File.FileAccess;
import com.u17.downloader.thread.ByteArrayBuffer;
import com.u17.downloader.thread.DbThreadInfo;
import com.u17.downloader.thread.DownloadWorker;

public class DownloadTaskFactory {
    public static final int TYPE_SIMPLE = 0;
    public static final int TYPE_RANGE = 1;
    public static DownloadTask createTask(Context context, DbThreadInfo threadInfo, FileAccess fileWriter, FileAccess.ProgressListener writeCallback,
        DownloadWorker blockCallback, int type, ByteArrayBuffer listener) {
        switch (type) {
            case TYPE_SIMPLE:
                return new HttpDownloadThread(context, threadInfo, fileWriter, blockCallback, writeCallback, listener);
            case TYPE_RANGE:
                return new RangeDownloadTask(context, threadInfo, fileWriter, blockCallback, writeCallback, listener);
        }
        // Any other type value falls through to a range task, so callers never receive null.
        return new RangeDownloadTask(context, threadInfo, fileWriter, blockCallback, writeCallback, listener);
    }
}
