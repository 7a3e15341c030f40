/*
 * Shows a dialog anchored at the bottom with a brightness SeekBar and a follow-system label, both
 * acting on the owning activity's window rather than on the system setting. Dragging maps progress
 * 0 to 255 to a window brightness fraction and reports the level to OnLightChangeListener. The
 * label restores the default brightness, reports -1 and then calls the click listener passed at
 * construction.
 */
package com.u17.phone.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 阅读时调节屏幕亮度的对话框：拖动改变当前页面的亮度，点击"跟随系统"恢复系统亮度
 */
public class LightDialog extends Dialog {

    /** 亮度改变（0-255，-1为跟随系统） */
    public interface OnLightChangeListener {
        void onLightChanged(int light);
    }

    private final Activity activity;
    private OnLightChangeListener lightChangeListener;

    /**
     * @param height   对话框距屏幕底部的高度
     * @param listener "跟随系统"的点击监听
     */
    public LightDialog(Activity activity, int height, final View.OnClickListener listener) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        SeekBar seekBar = new SeekBar(activity);
        seekBar.setMax(255);
        float current = activity.getWindow().getAttributes().screenBrightness;
        // A negative screenBrightness means the window follows the system, so the bar starts at
        // 128. Otherwise a fraction of 0.5 starts the bar at 127.
        seekBar.setProgress(current < 0 ? 128 : (int) (current * 255));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags change brightness, so progress set in code does not touch the
                // window.
                if (fromUser) {
                    // Levels below 10 are raised to 10, so dragging to 0 sets 10/255, about 0.04,
                    // rather than a fully dark window.
                    setLight(Math.max(progress, 10));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        TextView systemView = new TextView(activity);
        systemView.setText("跟随系统");
        systemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLight(-1);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        layout.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(systemView);
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog sits at the bottom edge, raised by height pixels, and spans the full
            // width.
            lp.gravity = Gravity.BOTTOM;
            lp.y = height;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    public void setOnLightChangeListener(OnLightChangeListener listener) {
        this.lightChangeListener = listener;
    }

    private void setLight(int light) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // -1 maps to BRIGHTNESS_OVERRIDE_NONE. Otherwise 255 maps to 1.0 and 128 to about 0.5.
        lp.screenBrightness = light < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : light / 255f;
        activity.getWindow().setAttributes(lp);
        if (lightChangeListener != null) {
            lightChangeListener.onLightChanged(light);
        }
    }
}
