/*
 * A started service that does no work and cannot be bound. START_NOT_STICKY keeps the system from
 * recreating it after its process is killed.
 */
package com.u17.comic.phone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 主进程启动时拉起的占位服务，本身不做任何工作，退出应用时被停止。
 */
public class StubService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
