/*
 * Listens for two in-app broadcasts that restart or end biometric detection, and turns each into
 * work on the UI thread. The receivers are registered in onCreate and removed in onDestroy. The
 * restart receiver maps a value from the "data" bundle to an error code, resets the detect state
 * to 0 and posts a RestartOnUiRunnable. The finish receiver branches on the "status" extra: it
 * either finishes at once and notifies the runtime listener, or posts an immediate runnable and a
 * delayed one.
 */
package com.alibaba.security.biometrics.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.ALBiometricsRuntime;
import com.alibaba.security.biometrics.build.BiometricsParamsComponent;
import com.alibaba.security.biometrics.build.ComponentRegistry;
import com.alibaba.security.biometrics.build.ExceptionReporter;
import com.alibaba.security.biometrics.build.FinishDelayedRunnable;
import com.alibaba.security.biometrics.build.FinishOnUiRunnable;
import com.alibaba.security.biometrics.build.RestartOnUiRunnable;
import com.alibaba.security.biometrics.util.HandlerUtils;
import com.alibaba.security.common.log.Logging;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class BaseBroadcastsActivity extends Activity {

    /**
     * 日志TAG
     */
    public static final String TAG = "BaseBroadcastsActivity";
    /**
     * 重试 Broadcast
     */
    public RestartBiometricsBroadcast restartBroadcast;
    /**
     * Receiver for "finishBiometricsDetect". Like restartBroadcast, it is null whenever it is not
     * registered, so the field doubles as the registration flag.
     */
    public FinishBiometricsBroadcast finishBroadcast;

    /**
     * 注册BroadCast
     */
    public void registerReceivers() {
        // The null checks make this method idempotent. A second call registers no second receiver
        // and cannot deliver each broadcast twice.
        if (restartBroadcast == null) {
            restartBroadcast = new RestartBiometricsBroadcast();
            IntentFilter restartIntentFilter = new IntentFilter("restartBiometricsDetect");
            registerAppReceiver(restartBroadcast, restartIntentFilter);
        }
        if (finishBroadcast == null) {
            finishBroadcast = new FinishBiometricsBroadcast();
            IntentFilter finishIntentFilter = new IntentFilter("finishBiometricsDetect");
            registerAppReceiver(finishBroadcast, finishIntentFilter);
        }
    }

    /**
     * 注册仅接收本应用广播的Receiver
     */
    private void registerAppReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
        // The overload that takes a flags argument only exists from API 33, so older versions fall
        // back to the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Context.RECEIVER_NOT_EXPORTED
            registerReceiver(receiver, filter, 0x4);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 注销BroadCast
     */
    public void unregisterReceivers() {
        // Each receiver is unregistered only if it is present, then nulled. A repeated call is
        // then harmless, and registerReceivers can later create fresh receivers.
        if (restartBroadcast != null) {
            unregisterReceiver(restartBroadcast);
            restartBroadcast = null;
        }
        if (finishBroadcast != null) {
            unregisterReceiver(finishBroadcast);
            finishBroadcast = null;
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is tied to onCreate and removal to onDestroy, so the receivers live exactly
        // as long as this activity instance.
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    /**
     * This is an inner, non-static class so that it can hand the enclosing activity to the
     * runnable it posts.
     */
    public class RestartBiometricsBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // Intents with another action, or a null intent, are ignored.
            if (intent == null || !TextUtils.equals(intent.getAction(), "restartBiometricsDetect")) {
                return;
            }
            //带回重试数据
            final Bundle data = intent.getBundleExtra("data");
            Logging.d(TAG, "[restartAction] start ... --data: " + data);
            // The code stays at 1056 unless the bundle holds KEY_ERROR_DETECT_K. A value of 1
            // gives 1056, 0 gives 1057 and 2 gives 1071. Any other value, such as 5, or a missing
            // bundle keeps 1056.
            int errorCode = 1056;
            if (data != null && data.containsKey("KEY_ERROR_DETECT_K")) {
                Logging.d(TAG, " ... data.getInt(KEY_ERROR_DETECT_K)=" + data.getInt("KEY_ERROR_DETECT_K"));
                if (data.getInt("KEY_ERROR_DETECT_K") == 1) {
                    errorCode = 1056;
                } else if (data.getInt("KEY_ERROR_DETECT_K") == 0) {
                    errorCode = 1057;
                } else if (data.getInt("KEY_ERROR_DETECT_K") == 2) {
                    errorCode = 1071;
                }
            }
            // The shared detect state is reset to 0 before the restart is queued, so the restart
            // runs against the reset state.
            ComponentRegistry.getComponent(BiometricsParamsComponent.class).getDetectState().setValue(0);
            HandlerUtils.runOnUiThread(new RestartOnUiRunnable(BaseBroadcastsActivity.this, errorCode));
            Logging.d(TAG, "[restartAction] ... end");
        }

    }

    public class FinishBiometricsBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent == null || !TextUtils.equals(intent.getAction(), "finishBiometricsDetect")) {
                return;
            }
            // A missing "status" extra reads as 0, so a bare finish intent takes the
            // immediate-finish path.
            int status = intent.getIntExtra("status", 0);
            Logging.d(TAG, "[finishAction] start ... --endStatus: " + status + " data: " + intent.getBundleExtra("data"));
            // Status 0 finishes this activity at once and then calls onFinish(1, true) if a
            // listener exists. Status 1 or 2 posts FinishOnUiRunnable now and
            // FinishDelayedRunnable 300 ms later, passing true only for status 1. Any other status
            // skips both paths.
            if(status == 0) {
                finish();
                final ALBiometricsEventListener listener = getListener();
                if (listener != null) {
                    listener.onFinish(1, true);
                }
            } else if (status == 2 || status == 1) {
                HandlerUtils.runOnUiThread(new FinishOnUiRunnable(BaseBroadcastsActivity.this, status == 1));
                HandlerUtils.runOnUiThreadDelayed(new FinishDelayedRunnable(BaseBroadcastsActivity.this, status == 1), 300);
            }
            // This report runs for every intent that passed the action check, whatever its status.
            ExceptionReporter.getInstance().report(
                    "10035",
                    new Bundle());
            Logging.d(TAG, "[finishAction] ... end");
        }

        /**
         * Returns null when ALBiometricsRuntime.I_ABManager is unset, and the status-0 path then
         * skips the callback.
         */
        private ALBiometricsEventListener getListener() {
            if (ALBiometricsRuntime.I_ABManager != null) {
                return ALBiometricsRuntime.I_ABManager.getEventListener();
            }
            return null;
        }
    }

}
