// Stand-in for Alibaba face-liveness SDK's guide page (com.alibaba.security.biometrics.logic.view.widget.GuideWidget):
// its start and close actions are reported to listeners.
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GuideWidget extends RelativeLayout {

    public interface OnStartButtonClickListener {
        void onStartButtonClick();
    }

    public interface GuideListener {
        void onGuideClosed();
    }

    private GuideListener guideListener;

    public GuideWidget(Context context) {
        super(context);
    }

    public GuideWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static GuideListener getGuideListener(GuideWidget widget) {
        return widget.guideListener;
    }

    public void setGuideListener(GuideListener listener) {
        guideListener = listener;
    }
}
