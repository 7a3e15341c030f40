// Stand-in for Alibaba face-liveness SDK's title bar (com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget):
// a bar whose sound switch and exit are reported to its listener; the sound state is kept here.
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TitleBarWidget extends RelativeLayout {

    public interface TitleBarListener {
        void onExit();

        void onSoundChanged(boolean soundOn);
    }

    private TitleBarListener titleBarListener;
    private boolean soundOn = true;
    private boolean soundEnable = true;

    public TitleBarWidget(Context context) {
        super(context);
    }

    public TitleBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static TitleBarListener getTitleBarListener(TitleBarWidget widget) {
        return widget.titleBarListener;
    }

    public static boolean isSoundOn(TitleBarWidget widget) {
        return widget.soundOn;
    }

    public static void setSoundOn(TitleBarWidget widget, boolean soundOn) {
        widget.soundOn = soundOn;
    }

    public void setTitleBarListener(TitleBarListener listener) {
        titleBarListener = listener;
    }

    /** Shows the sound switch as on or off. */
    public void setSoundEnable(boolean enable) {
        soundEnable = enable;
        setActivated(enable);
    }
}
