// Stand-in for Alibaba face-liveness SDK's dialog action prompt (com.alibaba.security.biometrics.logic.view.widget.dialog.DialogDetectActionWidget):
// a frame holding the layout that shows the action to perform.
package com.alibaba.security.biometrics.logic.view.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class DialogDetectActionWidget extends FrameLayout {

    private final RelativeLayout actionLayout;

    public DialogDetectActionWidget(Context context) {
        this(context, null);
    }

    public DialogDetectActionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        actionLayout = new RelativeLayout(context);
        addView(actionLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static RelativeLayout getActionLayout(DialogDetectActionWidget widget) {
        return widget.actionLayout;
    }
}
