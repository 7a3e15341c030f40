/*
 * Connects a Presenter to the detection parent view and forwards activity lifecycle events to it.
 * onCreate must run before onBindView, because onBindView wires the presenter into the view as its
 * button, view and result listener. onPause and onResume track a paused flag. onResume returns
 * true early in two cases: when the business retry limit is reached, or when the activity returns
 * from the background in a non-terminal phase. onDestroy releases the presenter and then tears
 * down the view and the presenter.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.component.AudioSettingComponent;
import com.alibaba.security.biometrics.logic.view.ALBiometricsDialogParentView;
import com.alibaba.security.biometrics.logic.view.ALBiometricsParentView;
import com.alibaba.security.biometrics.logic.view.AbsBiometricsParentView;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.common.log.Logging;

@ComponentAnnotation
public class ALBiometricsComponent extends
        BaseComponent<ComponentConfig, AbsBiometricsParentView, Presenter> implements BiometricsComponent {

    public static final String TAG = "ALBiometricsComponent";
    public Presenter presenter;
    public AbsBiometricsParentView parentView;
    public Activity activity;
    public boolean activityPaused; // 当前页面是否已经暂停
    public boolean started = false;

    @Override
    public boolean onCreate(final Activity activity, final ALBiometricsParams params) {
        // Only the presenter and activity are stored here; the view arrives later in onBindView.
        presenter = new Presenter(activity);
        this.activity = activity;
        return false;
    }

    @Override
    public void onBindView(final Activity activity, final AbsBiometricsParentView parentView) {
        this.parentView = parentView;
        presenter.setView(this.parentView);
        this.parentView.setOnButtonClickListener(presenter);
        this.parentView.bindPresenter(presenter);
        // Only these two view subclasses get the presenter as their detect-action result listener;
        // any other parent view receives no such listener.
        if (this.parentView instanceof ALBiometricsParentView) {
            ((ALBiometricsParentView)this.parentView).setOnDetectActionResultListener(presenter);
        } else if (this.parentView instanceof ALBiometricsDialogParentView) {
            ((ALBiometricsDialogParentView)this.parentView).setOnDetectActionResultListener(presenter);
        }
    }

    @Override
    public boolean onPause(final Activity activity) {
        /**
         * 1、标注当前页面是否正在暂停
         * 2、通知presenter暂停交互
         */
        this.activityPaused = true;
        if (null != presenter) {
            presenter.pause();
        }
        return false;
    }

    @Override
    public boolean onResume(final Activity activity) {
        Logging.d(TAG, "onResume ALBiometricsComponent onResume");
        // When the retry limit is set, the error 1070 is shown and true is returned.
        // presenter.resume() and the sound setting are skipped.
        if (BiometricsParamsComponent.getGlobalParams().reachBusinessRetryLimit) {
            //达到最大业务端重试次数
            Logging.d(TAG, "onResume ... run ERROR_BUSINESS_RETRY_REACH_THRESHOLD_FIRST");
            showDetectError(1070);

            return true;
        }
        // 从后台返回且检测未结束时，清除暂停标志并上报
        if (this.activityPaused && presenter.getPhase() != Phase.PHASE_OPEN_DETECT_ERROR
                && presenter.getPhase() != Phase.PHASE_OPEN_DETECT_SUCCESS && presenter.getPhase() != Phase.PHASE_FINISH) {
            this.activityPaused = false;
            Logging.d(TAG, "... run activityOnResume --isActivityOnPause: true");
            ExceptionReporter.getInstance().report(
                    "10029",
                    null);

            return true;
        }
        this.presenter.resume();

        // 开关控制音效
        setTitleBarSoundEnable(!ComponentRegistry.getComponent(AudioSettingComponent.class)
                .isMuted());
        return false;
    }

    @Override
    public boolean onDestroy(final Activity activity) {
        // The presenter is released before the view and presenter are destroyed.
        release();
        if (parentView != null) {
            parentView.onDestroy();
        }
        if (presenter != null) {
            presenter.destroy();
        }

        return false;
    }

    public void setEventListener(final ALBiometricsEventListener eventListener) {
        if (null != presenter) {
            presenter.setEventListener(eventListener);
        }
    }

    public Phase getPhase() {
        // Unlike getStatusCode, this has no null check, so it needs onCreate to have run.
        return presenter.getPhase();
    }

    public void setTitleBarSoundEnable(boolean isEnable) {
        if (parentView != null) {
            parentView.setTitleBarSoundEnable(isEnable);
        }
    }

    public void release() {
        presenter.release();
    }

    /**
     * Releases the presenter first, then asks the view, if bound, to display the error code.
     */
    public void showDetectError(final int errorCode) {
        Logging.d(TAG, "showDetectError start ... --detectError: " + errorCode);
        release();
        if (parentView != null) {
            parentView.showError(errorCode);
        }
        Logging.d(TAG, "showDetectError ... end");
    }

    public void stopParentView() {
        if (parentView != null) {
            parentView.stop();
        }
    }

    public int getStatusCode() {
        // Returns -1 before onCreate has created a presenter.
        return presenter != null ? presenter.getStatusCode() : -1;
    }

}
