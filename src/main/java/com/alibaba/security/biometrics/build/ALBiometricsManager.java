/*
 * Holds the context, params, extras bundle, event listener and theme config for one face-detection
 * session, and launches it through open(). open() first initialises ExceptionReporter with this
 * manager. It stops with an error callback if the CPU lacks NEON support or, unless
 * showCheckDialog is set, if a device checker fails. Otherwise it clears stored theme configs when
 * any match the theme and applies the back-camera rotation config. Finally it starts either
 * ALBiometricsDialog or ALBiometricsActivity, passing this manager along. The ManagerState field
 * is only stored and returned here.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.activity.ALBiometricsActivity;
import com.alibaba.security.biometrics.activity.ALBiometricsDialog;
import com.alibaba.security.biometrics.params.ALBiometricsKeys;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.util.SystemUtil;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;
import com.alibaba.security.common.log.Logging;

/**
 * ALBiometricsManager class
 * 人脸识别管理类
 */
public class ALBiometricsManager implements ALBiometricsKeys {

    public static final String TAG = "ALBiometricsManager";

    public static String getVersion() {
        return "4.1.0 20200622";
    }

    /**
     * 上下文
     */
    public Context context;

    /**
     * 接口回调
     */
    public ALBiometricsEventListener eventListener;

    public ALBiometricsParams params;
    public Bundle bundle;
    public ALBiometricsConfig config;

    /**
     * Manager状态
     */
    public ManagerState state = ManagerState.INITED;

    /**
     * Chooses the launch path at the end of open(): a dialog when true, the activity otherwise.
     */
    public boolean useDialog = false;

    /**
     * In the code here the state changes only through setState. It starts at INITED.
     */
    public enum ManagerState {
        /**
         * 初始化
         */
        INITED,
        PROCESSING,
        /**
         * Manager Canceled
         */
        CANCELED,
        /**
         * Manager 已处理完成
         */
        PROCESS_END
    }

    /**
     * Params and bundle get non-null defaults so that open() can read them without withParams. The
     * listener stays null until setEventListener, and the config is built lazily.
     */
    public ALBiometricsManager(final Context context) {
        this.params = new ALBiometricsParams();
        this.bundle = new Bundle();
        this.context = context;
    }

    public void open(final Context context) {
        Logging.d(TAG, "open start ...");

        // Initialised before any check so that the failure reports below go through this manager.
        ExceptionReporter.getInstance().init(this);

        // 不支持NEON时上报埋点并回调错误
        if (!SystemUtil.supportNEON()) {
            // A failure sends two reports: "10000" with the nav flag, then "10031" with succ 0,
            // reason 170, retry_tt 0 and the nav and adjust flags.
            Bundle durationStatisticsData = new Bundle();
            durationStatisticsData.putString("nav", this.params.stepNav ? "1" : "0");
            durationStatisticsData.putString("code", "10000");
            durationStatisticsData.putString("eventId", "10000");
            ExceptionReporter.getInstance().report("10000", durationStatisticsData);

            Bundle data = new Bundle();
            data.putInt("succ", 0);
            data.putInt("reason", 170);
            data.putString("code", "10031");
            data.putString("eventId", "10031");
            data.putInt("retry_tt", 0);
            try {
                data.putInt("time_show_nav", this.params.stepNav ? 1 : 0);
                data.putInt("time_adj_enable", this.params.stepAdjust ? 1 : 0);
            } catch (final Throwable e) {
                Logging.e(TAG, e);
            }
            ExceptionReporter.getInstance().report(
                    "10031",
                    data);

            Logging.d(TAG, "... run authCallback.onError ...");
            // This path calls the listener without a null check, so setEventListener must have run
            // before open() on a device without NEON.
            getEventListener().onError(170, new Bundle());
            Logging.d(TAG, "... run authCallback.onError ... end");

            return;
        }

        // The config step runs only when there is a context and a non-null theme. If ConfigManager
        // finds at least one config for that theme, it clears with argument 3 and then blocks the
        // calling thread for 150 ms.
        if (getContext() != null) {
            String theme = getParams().theme;
            if (theme != null) {
                ConfigManager.getInstance().init(getContext());
                if (ConfigManager.getInstance().findConfigs(theme).size() > 0) {
                    ConfigManager.getInstance().clear(
                            ConfigManager.appContext, 3);
                    try {
                        Thread.sleep(150);
                    } catch (final Throwable e) {
                        Logging.e(TAG, e);
                    }
                }
            }
        }

        // The rotation config is applied before the checker choice below, which reads
        // DisplayUtil.isRotationMode().
        String backCameraCfg = getParams().backCameraCfg;
        if (backCameraCfg != null) {
            DisplayUtil.setRotationModels(backCameraCfg);
        } else {
            Logging.d(TAG, "open ... run but no KEY_BACK_CAMERA_CFG");
        }

        // With showCheckDialog set, no device check runs here and the launch goes ahead directly.
        if (!getParams().showCheckDialog) {
            final Context detectContext = getContext();
            DetectChecker detectChecker;
            if (DisplayUtil.isRotationMode()) {
                detectChecker = new CameraChecker(detectContext);
            } else {
                detectChecker = new DefaultChecker(detectContext);
            }
            // On a failed check, the same pair of reports is sent with the checker's own error
            // code as reason, then onError. With no listener, nothing is reported and open()
            // returns silently without launching.
            if (!detectChecker.check(getParams().supportX86)) {
                if (getEventListener() != null) {
                    Bundle durationStatisticsData = new Bundle();
                    durationStatisticsData.putString("nav", getParams().stepNav ? "1" : "0");
                    durationStatisticsData.putString("code", "10000");
                    durationStatisticsData.putString("eventId", "10000");
                    ExceptionReporter.getInstance().report("10000", durationStatisticsData);

                    Bundle data = new Bundle();
                    data.putInt("succ", 0);
                    data.putInt("reason", detectChecker.getErrorCode());
                    data.putString("code", "10031");
                    data.putString("eventId", "10031");
                    data.putInt("retry_tt", 0);
                    try {
                        data.putInt("time_show_nav", getParams().stepNav ? 1 : 0);
                        data.putInt("time_adj_enable", getParams().stepAdjust ? 1 : 0);
                    } catch (final Throwable e) {
                        Logging.e(TAG, e);
                    }
                    ExceptionReporter.getInstance().report(
                            "10031",
                            data);
                    Logging.d(TAG, "... run eventListener.onError ...");
                    getEventListener().onError(detectChecker.getErrorCode(), new Bundle());
                    Logging.d(TAG, "... run eventListener.onError ... end");
                }
                return;
            }
        }

        // The class name plus the current millisecond makes a per-launch tag. Only the activity
        // path receives it.
        String activityTag = ALBiometricsManager.class.getName() + "." + System.currentTimeMillis();

        if (useDialog) {
            ALBiometricsDialog.start(getContext(), ALBiometricsManager.this);
        } else {
            ALBiometricsActivity.start(getContext(), activityTag, ALBiometricsManager.this);
        }
    }

    /**
     * @return the status
     */
    public ManagerState getState() {
        return state;
    }

    /**
     * @param state the status to set
     */
    public void setState(final ManagerState state) {
        this.state = state;
    }

    public Context getContext() {
        return context;
    }

    /**
     * @return the eventListener
     */
    public ALBiometricsEventListener getEventListener() {
        return eventListener;
    }

    /**
     * @return the params
     */
    public ALBiometricsParams getParams() {
        return params;
    }

    /**
     * @return the bundle
     */
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * @param eventListener the eventListener to set
     */
    public void setEventListener(final ALBiometricsEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setUseDialog(final boolean useDialog) {
        this.useDialog = useDialog;
    }

    /**
     * Replaces the constructor's default params and bundle and returns this, so it can be chained
     * before open().
     */
    public ALBiometricsManager withParams(final Bundle bundle, final ALBiometricsParams params) {
        this.params = params;
        this.bundle = bundle;
        return this;
    }

    public ALBiometricsConfig getConfig() {
        // Builds a default config on first access. After setConfig(null), the next call builds a
        // fresh default.
        if (config == null) {
            config = new ALBiometricsConfig.Builder().build();
        }
        return config;
    }

    public void setConfig(ALBiometricsConfig config) {
        this.config = config;
    }

}
