/*
 * Shows a toast each time it is started, then stops itself for that start id and asks not to be
 * restarted if killed. Binding gives a null binder.
 */
package com.u17.comic.phone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

/**
 * 热更新测试：由补丁启动的 Service，提示一次后结束自己
 */
public class TestTinkerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(this, "this is a service that tinker start", Toast.LENGTH_SHORT).show();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
