/*
 * Application delegate that sets up Bugly and its Tinker hot patching. onAttachBaseContext
 * installs Tinker, first stopping the finalizer watchdog on devices that DeviceUtils2 picks.
 * onInit sets Beta's patch and upgrade options, attaches a patch listener, gives Bugly the
 * channel, initializes Bugly and then checks for an upgrade. onTerminate calls Beta.unInit, and
 * the remaining callbacks are empty.
 */
package com.u17.comic.phone;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.tinker.TinkerManager;
import com.u17.ToastUtils;
import com.u17.utils.DeviceUtils2;
import com.u17.utils.LogUtils;
import u17.basesplitcore.SplitApplicationLike;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class TinkerAppLike implements SplitApplicationLike {
    public static final String TINKER_TAG = "Tinker.SampleApplicationLike";

    /**
     * Milliseconds handed to Beta.initDelay in onInit.
     */
    private static long INIT_DELAY_MS = 5000;

    private Thread.UncaughtExceptionHandler defaultExceptionHandler;  //系统默认的UncaughtException处理类

    @Override
    public void onCreate(Context base) {

    }

    @Override
    public void onInit(final Context context) {
            // Every Beta option is assigned before Bugly.init below, so the SDK starts with them:
            // automatic patch download, automatic patching and upgrade checks are on, and restart
            // notification is off.
            Beta.enableHotfix = true;
            Beta.canAutoDownloadPatch = true;
            Beta.initDelay = INIT_DELAY_MS;
            Beta.canAutoPatch = true;
            Beta.canNotifyUserRestart = false;
            Beta.setPatchRestartOnScreenOff = true;
            Beta.autoCheckUpgrade = true;
            // Each callback only shows a toast, and only while LogUtils.DEBUG is true;
            // onPatchRollback does nothing.
            Beta.betaPatchListener = new BetaPatchListener() {
                @Override
                public void onPatchReceived(String maxVersion) {
                    if (LogUtils.DEBUG){
                        ToastUtils.show(context, "补丁下载地址" + maxVersion);
                    }
                }

                @Override
                public void onDownloadReceived(long savedLength, long totalLength) {
                    if (LogUtils.DEBUG){
                        // The percentage uses integer math and falls back to 0 when totalLength is
                        // 0; 512 of 2048 bytes gives 25.
                        ToastUtils.show(context, String.format(Locale.getDefault(),
                                "",
                                Beta.strNotificationDownloading,
                                (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));
                    }
                }

                @Override
                public void onDownloadSuccess(String msg) {
                    if (LogUtils.DEBUG){
                        ToastUtils.show(context, "补丁下载成功");
                    }
                }

                @Override
                public void onDownloadFailure(String msg) {
                    if (LogUtils.DEBUG){
                        ToastUtils.show(context, "补丁下载失败");
                    }
                }

                @Override
                public void onApplySuccess(String msg) {
                    if (LogUtils.DEBUG){
                        ToastUtils.show(context, "补丁应用成功");
                    }
                }

                @Override
                public void onApplyFailure(String msg) {
                    if (LogUtils.DEBUG){
                        ToastUtils.show(context, "补丁应用失败");
                    }
                }

                @Override
                public void onPatchRollback() {

                }
            };
            // Flags the device as a development device only while LogUtils.DEBUG is true.
            if (LogUtils.DEBUG) {
                Bugly.setIsDevelopmentDevice(context, true);
            }
            // Walle reads the channel from the application's APK, and the channel is set on Bugly
            // before init.
            String channel = WalleChannelReader.getChannel(TinkerManager.getApplication());
            Bugly.setAppChannel(TinkerManager.getApplication(), channel);

            Bugly.init(context, "", LogUtils.DEBUG);

            // Keeps the process-wide default uncaught-exception handler as it is at this point.
            if (Thread.getDefaultUncaughtExceptionHandler() != this) {
                defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            }

        // Runs after Bugly.init, so the upgrade check happens on an initialized SDK.
        Beta.checkUpgrade(false, true);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onAttachBaseContext(Context base) {
        if (DeviceUtils2.needFinalizerWatchdogFix()) {
            disableFinalizerWatchdog();
        }
        Beta.installTinker();
    }

    @Override
    public void onTerminate(Context base) {
        Beta.unInit();
    }

    @Override
    public void onTrimMemory(Context base, int trimMemoryLevel) {

    }

    @Override
    public void onConfigurationChanged(Context base, Configuration newConfig) {

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerLifecycle(Context base, Application.ActivityLifecycleCallbacks callbacks) {

    }

    /**
     * Uses reflection to load the runtime's FinalizerWatchdogDaemon class, take the stop method
     * declared on its superclass, read the static INSTANCE field and invoke stop on that object.
     * Any Throwable, for example from a runtime without that class or field, is printed and
     * ignored, so startup goes on.
     */
    private void disableFinalizerWatchdog() {
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method method = clazz.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);
            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            method.invoke(field.get(null));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
