/*
 * A service with no binding whose only command handling is stopping itself. An intent whose
 * KEY_OPERATION extra equals STOP_SERVICE stops it without a restart; any other start keeps it
 * sticky.
 */
package com.u17.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载应用安装包的后台服务；收到 KEY_OPERATION 为 STOP_SERVICE 的命令时停止
 */
public class DownloadService extends Service {

    public static final String KEY_OPERATION = "KEY_OPERATION";
    public static final String OPERATION_STOP = "STOP_SERVICE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service that the system restarts gets a null intent, which is checked first.
        if (intent != null && OPERATION_STOP.equals(intent.getStringExtra(KEY_OPERATION))) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }
}
