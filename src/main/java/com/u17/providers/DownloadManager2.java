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

    /** 暂停一个下载 */
    public void pauseDownload(long id) {
        pauseAll(new long[]{id});
    }

    /** 继续一个下载 */
    public void resumeDownload(long id) {
        resumeAll(new long[]{id});
    }

    /** 取消并删除一个下载 */
    public void cancelDownload(long id) {
        try {
            resolver.delete(android.content.ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 查询下载记录，没有下载记录的 ContentProvider 时为null */
    public android.database.Cursor query(DownloadQuery query) {
        java.util.List<String> args = new java.util.ArrayList<String>();
        String where = query.buildSelection(args, accessAllDownloads ? null : packageName);
        try {
            return resolver.query(DownloadStatus.CONTENT_URI, null, where, args.toArray(new String[0]), "_id DESC");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 下载记录的查询条件 */
    public static class DownloadQuery {

        /** 状态的位：1 等待，2 下载中，4 暂停，8 成功，16 失败 */
        private int statusFlags = 0;
        private boolean onlyIncludeVisible = false;
        private boolean showAll = false;

        public DownloadQuery setFilterByStatus(int flags) {
            statusFlags = flags;
            return this;
        }

        public DownloadQuery setOnlyIncludeVisible(boolean onlyIncludeVisible) {
            this.onlyIncludeVisible = onlyIncludeVisible;
            return this;
        }

        public DownloadQuery setShowAll(boolean showAll) {
            this.showAll = showAll;
            return this;
        }

        String buildSelection(java.util.List<String> args, String packageName) {
            java.util.List<String> parts = new java.util.ArrayList<String>();
            if (statusFlags != 0) {
                java.util.List<String> status = new java.util.ArrayList<String>();
                if ((statusFlags & 1) != 0) {
                    status.add(DownloadStatus.COLUMN_STATUS + " = " + DownloadStatus.STATUS_PENDING);
                }
                if ((statusFlags & 2) != 0) {
                    status.add(DownloadStatus.COLUMN_STATUS + " = " + DownloadStatus.STATUS_RUNNING);
                }
                if ((statusFlags & 4) != 0) {
                    status.add("(" + DownloadStatus.COLUMN_STATUS + " >= " + DownloadStatus.STATUS_PAUSED_BY_APP
                            + " AND " + DownloadStatus.COLUMN_STATUS + " < " + DownloadStatus.STATUS_SUCCESS + ")");
                }
                if ((statusFlags & 8) != 0) {
                    status.add("(" + DownloadStatus.COLUMN_STATUS + " >= 200 AND " + DownloadStatus.COLUMN_STATUS + " < 300)");
                }
                if ((statusFlags & 16) != 0) {
                    status.add("(" + DownloadStatus.COLUMN_STATUS + " >= 400 AND " + DownloadStatus.COLUMN_STATUS + " < 600)");
                }
                parts.add("(" + android.text.TextUtils.join(" OR ", status) + ")");
            }
            if (onlyIncludeVisible && !showAll) {
                parts.add("visibility != 2");
            }
            if (packageName != null) {
                parts.add("notificationpackage = ?");
                args.add(packageName);
            }
            return parts.isEmpty() ? null : android.text.TextUtils.join(" AND ", parts);
        }
    }
}
