// Stand-in for SmartRefreshLayout's Material header (com.scwang.smartrefresh.header.MaterialHeader):
// a round progress spinner that grows with the pull and spins while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Uses the platform's indeterminate ProgressBar in place of the library's own drawn circle and
 * arrow.
 */
public class MaterialHeader extends FrameLayout implements RefreshHeader {

    private final ProgressBar progress;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
        onFinish();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(float percent) {
        float scale = Math.min(1f, percent);
        progress.setVisibility(percent > 0 ? VISIBLE : INVISIBLE);
        progress.setScaleX(scale);
        progress.setScaleY(scale);
        progress.setRotation(percent * 270f);
    }

    @Override
    public void onRefreshing() {
        progress.setVisibility(VISIBLE);
        progress.setScaleX(1f);
        progress.setScaleY(1f);
    }

    @Override
    public void onFinish() {
        progress.setVisibility(INVISIBLE);
    }
}
