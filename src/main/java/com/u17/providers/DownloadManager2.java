/*
 * Pauses, resumes, retries, removes, queries and enqueues download records through the
 * ContentResolver at DownloadStatus.CONTENT_URI. Pause and resume share setControl, which writes
 * the control column only on rows in the expected starting status. Unless accessAllDownloads is
 * set, bulk updates and queries are limited to rows whose notificationpackage is this package; the
 * single-id retry and delete have no such check. Each provider call catches any exception, prints
 * it and returns null, -1 or nothing.
 */
package com.u17.providers;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.u17.providers.downloads.DownloadStatus;

/**
 * 应用安装包下载的管理：通过下载记录的 ContentProvider 暂停、继续下载
 */
public class DownloadManager2 {

    private final ContentResolver resolver;
    /**
     * Written as notificationpackage on enqueued rows, and used as the filter value unless
     * accessAllDownloads is true.
     */
    private final String packageName;
    /** 为true时操作所有应用的下载，否则只操作本应用的 */
    private boolean accessAllDownloads = false;
    /**
     * Forced onto every query passed to query(), which then also returns hidden rows.
     */
    private boolean showAll = false;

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

    /**
     * Builds a parameterised where clause whose placeholders follow the order of args. Example:
     * pausing ids 5 and 7 without accessAllDownloads gives status = ? AND notificationpackage = ?
     * AND _id IN (?,?), with args 192, the package, 5 and 7.
     */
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
        // A null or empty ids array adds no id filter, so every row in the starting status (and
        // package) is updated.
        if (ids != null && ids.length > 0) {
            where.append(" AND _id IN (");
            for (int i = 0; i < ids.length; i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(String.valueOf(ids[i]));
            }
            where.append(")");
        }
        try {
            // Rows not in fromStatus are left alone, so pausing an already paused download or
            // resuming a running one changes nothing.
            resolver.update(DownloadStatus.CONTENT_URI, values, where.toString(), args.toArray(new String[0]));
        } catch (Exception e) {
            // 没有下载记录的 ContentProvider 时无事可做
            e.printStackTrace();
        }
    }

    /** 暂停这些下载，ids 为null时暂停所有正在进行的下载（同 pauseAll） */
    public void pauseDownloads(long[] ids) {
        pauseAll(ids);
    }

    /** 继续这些下载，ids 为null时继续所有暂停的下载（同 resumeAll） */
    public void resumeDownloads(long[] ids) {
        resumeAll(ids);
    }

    /** 失败的下载重新开始 */
    public void retryDownload(long id) {
        // Resets the row to pending with control set to run. The update targets the id's own URI
        // and has no package condition.
        ContentValues values = new ContentValues();
        values.put(DownloadStatus.COLUMN_STATUS, DownloadStatus.STATUS_PENDING);
        values.put(DownloadStatus.COLUMN_CONTROL, DownloadStatus.CONTROL_RUN);
        try {
            resolver.update(android.content.ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id), values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 删除一个下载（同 cancelDownload） */
    public void removeDownload(long id) {
        cancelDownload(id);
    }

    /** 为true时查询也包括隐藏的下载 */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    /** 失败原因（reason 列的值）的文字，不认识的原因为空 */
    public String getErrorText(int reason) {
        // Each listed reason code maps to a fixed text, with 1002 and 1004 sharing one; any other
        // value gives null.
        switch (reason) {
            case 1001:
                return "文件读写出错";
            case 1002:
            case 1004:
                return "网络数据出错";
            case 1005:
                return "重定向次数过多";
            case 1006:
                return "存储空间不足";
            case 1007:
                return "未找到存储卡";
            case 1008:
                return "无法继续下载";
            case 1009:
                return "文件已存在";
            case 1000:
                return "未知错误";
            default:
                return null;
        }
    }

    /** 暂停一个下载 */
    public void pauseDownload(long id) {
        // Wraps the single id in an array, so only that row is paused, and only if it is running.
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
        // The manager's showAll is copied onto the caller's query object and stays set on it
        // afterwards.
        if (showAll) {
            query.setShowAll(true);
        }
        // Passing null for the package drops the notificationpackage condition.
        String where = query.buildSelection(args, accessAllDownloads ? null : packageName);
        try {
            // A null projection returns every column, and rows come back ordered by _id
            // descending.
            return resolver.query(DownloadStatus.CONTENT_URI, null, where, args.toArray(new String[0]), "_id DESC");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 加入一个下载，返回下载记录的id；没有下载记录的 ContentProvider 时为-1 */
    public long enqueue(DownloadRequest request) {
        ContentValues values = request.toContentValues(packageName);
        try {
            android.net.Uri uri = resolver.insert(DownloadStatus.CONTENT_URI, values);
            // parseId reads the id from the last path segment of the returned URI; a null URI also
            // gives -1.
            return uri == null ? -1 : android.content.ContentUris.parseId(uri);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** 一个下载的请求：来源地址、保存位置、描述与标记 */
    public static class DownloadRequest {

        private final android.net.Uri uri;
        private android.net.Uri destinationUri;
        private String description;
        private int flags = 0;
        private String title;
        private String coverUrl;
        private String packageName;
        /** 下载记录的id，0 时由 ContentProvider 分配 */
        private long appId = 0;
        /** 通知栏中是否显示，-1 为不指定 */
        private int visibility = -1;

        public DownloadRequest(android.net.Uri uri) {
            this.uri = uri;
        }

        /** 保存到 dir 下的 subPath；subPath 为 "/" 时文件名由下载决定 */
        public DownloadRequest setDestination(java.io.File dir, String subPath) {
            // A null subPath or exactly / keeps dir itself as the destination; otherwise the
            // destination is subPath inside dir.
            java.io.File file = "/".equals(subPath) || subPath == null ? dir : new java.io.File(dir, subPath);
            destinationUri = android.net.Uri.fromFile(file);
            return this;
        }

        public DownloadRequest setDescription(String description) {
            this.description = description;
            return this;
        }

        public DownloadRequest setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public DownloadRequest setTitle(String title) {
            this.title = title;
            return this;
        }

        public DownloadRequest setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        /** 下载的安装包的包名 */
        public DownloadRequest setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /** 用应用（游戏）的id作为下载记录的id */
        public DownloadRequest setAppId(long appId) {
            this.appId = appId;
            return this;
        }

        public DownloadRequest setVisibility(int visibility) {
            this.visibility = visibility;
            return this;
        }

        /**
         * The packageName argument, the caller's own package, goes into notificationpackage, while
         * the field set by setPackageName goes into apk_package_name. Optional columns are written
         * only when set, with appId 0 and visibility -1 as the unset values. flags and control
         * (run) are always written.
         */
        ContentValues toContentValues(String packageName) {
            ContentValues values = new ContentValues();
            values.put("uri", uri.toString());
            if (destinationUri != null) {
                values.put("hint", destinationUri.toString());
            }
            if (description != null) {
                values.put("description", description);
            }
            values.put("flags", flags);
            if (title != null) {
                values.put("title", title);
            }
            if (coverUrl != null) {
                values.put("apk_cover_url", coverUrl);
            }
            if (this.packageName != null) {
                values.put("apk_package_name", this.packageName);
            }
            if (appId != 0) {
                values.put("_id", appId);
            }
            if (visibility != -1) {
                values.put("visibility", visibility);
            }
            values.put("notificationpackage", packageName);
            values.put(DownloadStatus.COLUMN_CONTROL, DownloadStatus.CONTROL_RUN);
            return values;
        }
    }

    /** 下载记录的查询条件 */
    public static class DownloadQuery {

        /** 状态的位：1 等待，2 下载中，4 暂停，8 成功，16 失败 */
        private int statusFlags = 0;
        private boolean onlyIncludeVisible = false;
        private boolean showAll = false;
        private boolean includeCompleted = true;
        /**
         * Null or empty means no id filter.
         */
        private long[] ids;

        /** 为false时不含已成功的下载 */
        public DownloadQuery setIncludeCompleted(boolean includeCompleted) {
            this.includeCompleted = includeCompleted;
            return this;
        }

        /** 只查这些id的下载 */
        public DownloadQuery setIds(long[] ids) {
            this.ids = ids;
            return this;
        }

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

        /**
         * Joins one condition per active filter with AND, and returns null when none is active,
         * which means no filter. Status values are written inline, while ids and the package go
         * through args, appended in the same order as their placeholders.
         */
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
                // Example: flags 2|16 give (status = 192 OR (status >= 400 AND status < 600)).
                parts.add("(" + android.text.TextUtils.join(" OR ", status) + ")");
            }
            if (!includeCompleted) {
                // Excludes every 2xx status, whatever statusFlags says.
                parts.add("NOT (" + DownloadStatus.COLUMN_STATUS + " >= 200 AND " + DownloadStatus.COLUMN_STATUS + " < 300)");
            }
            if (ids != null && ids.length > 0) {
                StringBuilder in = new StringBuilder("_id IN (");
                for (int i = 0; i < ids.length; i++) {
                    in.append(i == 0 ? "?" : ",?");
                    args.add(String.valueOf(ids[i]));
                }
                parts.add(in.append(")").toString());
            }
            // Rows whose visibility is 2 are left out only when showAll has not been set on this
            // query.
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
