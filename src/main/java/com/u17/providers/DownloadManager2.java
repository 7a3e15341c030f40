package com.u17.providers;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.u17.providers.downloads.DownloadStatus;

/**
 * 应用安装包下载的管理：通过下载记录的 ContentProvider 暂停、继续下载
 */
public class DownloadManager2 {

    private final ContentResolver resolver;
    private final String packageName;
    /** 为true时操作所有应用的下载，否则只操作本应用的 */
    private boolean accessAllDownloads = false;

    public DownloadManager2(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
        this.packageName = packageName;
    }

    public void setAccessAllDownloads(boolean accessAllDownloads) {
        this.accessAllDownloads = accessAllDownloads;
    }

    /** 暂停下载，ids 为null时暂停所有正在进行的下载 */
    public void pauseAll(long[] ids) {
        setControl(ids, DownloadStatus.CONTROL_PAUSED, DownloadStatus.STATUS_RUNNING);
    }

    /** 继续下载，ids 为null时继续所有暂停的下载 */
    public void resumeAll(long[] ids) {
        setControl(ids, DownloadStatus.CONTROL_RUN, DownloadStatus.STATUS_PAUSED_BY_APP);
    }

    private void setControl(long[] ids, int control, int fromStatus) {
        ContentValues values = new ContentValues();
        values.put(DownloadStatus.COLUMN_CONTROL, control);
        StringBuilder where = new StringBuilder(DownloadStatus.COLUMN_STATUS + " = ?");
        java.util.List<String> args = new java.util.ArrayList<String>();
        args.add(String.valueOf(fromStatus));
        if (!accessAllDownloads) {
            where.append(" AND notificationpackage = ?");
            args.add(packageName);
        }
        if (ids != null && ids.length > 0) {
            where.append(" AND _id IN (");
            for (int i = 0; i < ids.length; i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(String.valueOf(ids[i]));
            }
            where.append(")");
        }
        try {
            resolver.update(DownloadStatus.CONTENT_URI, values, where.toString(), args.toArray(new String[0]));
        } catch (Exception e) {
            // 没有下载记录的 ContentProvider 时无事可做
            e.printStackTrace();
        }
    }
}
