/*
 * Adds a hidden view, as tall as the status bar, pinned to the top of the window's decor view.
 * setTintEnabled shows or hides it and setTintColor paints it, so the constructor must run, once
 * per activity, before either. setStatusBarTintEnabled is the same call as setTintEnabled.
 */
package statusbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.u17.utils.StatusBarUtils;

/**
 * 4.4（API 19、20）沉浸式状态栏的着色：在窗口最上层、状态栏的位置放一个与状态栏等高的 View，用它的颜色当作状态栏颜色。
 * 5.0 以上直接用 Window.setStatusBarColor，不需要它。
 */
public class StatusBarTint {

    private final View tintView;

    public StatusBarTint(Activity activity) {
        // A standard window's decor view is a FrameLayout, so FrameLayout params with TOP gravity
        // place the tint view over the status bar area.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(activity));
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        // Hidden until enabled, so creating the tint view alone changes nothing on screen.
        tintView.setVisibility(View.GONE);
        decorView.addView(tintView);
    }

    /**
     * 是否显示状态栏着色
     */
    public void setTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        setTintEnabled(enabled);
    }

    public void setTintColor(int color) {
        tintView.setBackgroundColor(color);
    }
}
