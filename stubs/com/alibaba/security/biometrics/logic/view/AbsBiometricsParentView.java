// Stand-in for Alibaba face-liveness SDK's screen view base (com.alibaba.security.biometrics.logic.view.AbsBiometricsParentView):
// the guide page, the detection window and an error line, driven by the presenter.
package com.alibaba.security.biometrics.logic.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.security.biometrics.build.Presenter;

public abstract class AbsBiometricsParentView extends RelativeLayout {

    public final RelativeLayout guideLayout;
    public final DetectWindowLayout detectLayout;
    private final TextView errorView;
    protected Presenter presenter;
    private boolean soundEnable = true;

    public AbsBiometricsParentView(Context context) {
        super(context);
        guideLayout = new RelativeLayout(context);
        addView(guideLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        detectLayout = new DetectWindowLayout(context);
        detectLayout.setVisibility(View.GONE);
        addView(detectLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        errorView = new TextView(context);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public void setOnButtonClickListener(Presenter presenter) {
        this.presenter = presenter;
    }

    public void setTitleBarSoundEnable(boolean enable) {
        soundEnable = enable;
    }

    /** Starts the detection in the detection window. */
    public void startDetect() {
        if (presenter != null) {
            presenter.startDetect();
        }
    }

    public void showError(int errorCode) {
        errorView.setText("人脸验证无法进行 (" + errorCode + ")");
        errorView.setVisibility(View.VISIBLE);
    }

    public void stop() {
        detectLayout.clearAnimation();
        detectLayout.setVisibility(View.GONE);
    }

    public void onDestroy() {
        presenter = null;
    }
}
