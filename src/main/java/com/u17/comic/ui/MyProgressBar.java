/*
 * A compound loading view built from one inflated layout: a progress container with bar and
 * percent text, two info lines and a retry image. Callers switch it between a progress state
 * (setProgressInfo, setPercent) and an error state (setProgressLoadError), which hides the
 * container and shows retry. Tapping retry calls reset to return to the progress state, then
 * passes the tap to the listener given to setOnClickListener. That method is overridden to store
 * the listener rather than attach it to the whole view.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;

public class MyProgressBar extends RelativeLayout {

    private ProgressBar progressBar;
    private TextView percentText;
    private TextView infoText;
    private TextView secondaryInfoText;
    private View progressContainer;
    private ImageView retryButton;
    /**
     * Read from the styleable in the attribute constructor; stays Color.BLACK when the attribute
     * is absent.
     */
    private int percentColor = Color.BLACK;

    /**
     * Receives retry taps; RetryClickListener reads it through its MyProgressBar reference.
     */
    OnClickListener clickListener;

    public MyProgressBar(Context context) {
        super(context);
        initView();
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // getIndexCount and getIndex cover only the attributes actually set in XML.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyProgressBar);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            // first attribute of the MyProgressBar styleable: percent text color
            if (attr == 0) {
                // A resource reference is resolved through the resources; an inline colour value
                // is read directly with getColor.
                int id = a.getResourceId(attr, -1);
                if (id == -1) {
                    percentColor = a.getColor(attr, Color.BLACK);
                } else {
                    percentColor = getContext().getResources().getColor(id);
                }
            }
        }
        // Returns the TypedArray for reuse, so a must not be read after this.
        a.recycle();
        initView();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    private void initView() {
        // Inflated without a parent, then added as this layout's child at the end of the method.
        View view = ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.myprogressbar, null);

        progressContainer = view.findViewById(R.id.progress_container);

        percentText = (TextView) view.findViewById(R.id.percent_tv);
        infoText = (TextView) view.findViewById(R.id.tv_progress_info);
        secondaryInfoText = (TextView) view.findViewById(R.id.tv_progress_info_second);
        progressBar = (ProgressBar) view.findViewById(R.id.pro_bar);
        // The percent text starts white; setPercentTextColor changes it later.
        percentText.setTextColor(Color.WHITE);

        retryButton = (ImageView) view.findViewById(R.id.bt_retry);
        retryButton.setOnClickListener(new RetryClickListener(this));

        this.addView(view);
    }

    /**
     * Returns to the progress state: container shown, retry and both info lines hidden, bar and
     * percent left as they were.
     */
    public void reset() {
        progressContainer.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);
        secondaryInfoText.setVisibility(View.GONE);

    }

    public void setPgBarVisiable() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setPgBarGone() {
        progressBar.setVisibility(View.GONE);
    }

    public void setFreshBtGone() {
        retryButton.setVisibility(View.GONE);
    }

    public void setPercentTextColor(int color) {
        percentText.setTextColor(color);
    }

    /**
     * For example, 42 becomes "42%"; the value is not range-checked.
     */
    public void setPercent(int percent) {
        percentText.setVisibility(View.VISIBLE);
        percentText.setText(percent + "%");
    }

    /**
     * Showing a progress message also hides retry and shows the container again.
     */
    public void setProgressInfo(String info) {
        retryButton.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(info);
    }

    public void setPercentInvisible() {
        percentText.setVisibility(View.GONE);
    }

    public void setProgressInfoInvisible() {
        infoText.setVisibility(View.GONE);
        secondaryInfoText.setVisibility(View.GONE);
    }

    /**
     * A null info keeps the previous message text but still makes the line visible.
     */
    public void setProgressLoadError(String info) {
        progressContainer.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        if (info != null) {
            infoText.setText(info);
        }
    }

    /**
     * Null or empty strings keep the previous texts, yet both info lines are made visible.
     */
    public void setProgressLoadError(String info, String secondaryInfo) {
        progressContainer.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        secondaryInfoText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(info)) {
            infoText.setText(info);
        }
        if (!TextUtils.isEmpty(secondaryInfo)) {
            secondaryInfoText.setText(secondaryInfo);
        }
    }

    /** 点击重试：恢复进度显示，交给外部设置的clickListener处理 */
    private static class RetryClickListener implements OnClickListener {
        private final MyProgressBar progressBar;

        RetryClickListener(MyProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onClick(View v) {
            // reset runs first, so the view already shows progress when the outer listener starts
            // loading again.
            progressBar.reset();
            if (progressBar.clickListener != null) {
                progressBar.clickListener.onClick(v);
            }
        }
    }
}
