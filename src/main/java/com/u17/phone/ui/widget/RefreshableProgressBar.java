/*
 * Shows one of several status states in a centered panel: a refresh button and a progress spinner
 * share a FrameLayout, with a main text line and a second line below. The one-argument constructor
 * builds these children in code, while the XML path finds them by id in onFinishInflate, so an
 * inflated layout must supply the ids that lookup uses. The show methods then switch visibility
 * and text to pick a state: spinner for loading, refresh button for retry, text alone, or text
 * with a top icon. setOnClickListener stores a listener that only the refresh button's listeners
 * forward to.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class RefreshableProgressBar extends RelativeLayout {

    private ImageView refreshButton;
    private ProgressBar progressBar;
    private TextView loadingOtherText;
    private TextView loadingText;
    private LayoutInflater inflater;
    private FrameLayout refreshLayout;
    private Context context;
    private String loadingString;

    View.OnClickListener onClickListener;

    @Override
    public void setOnClickListener(OnClickListener l) {
        // super.setOnClickListener is not called, so taps on the panel outside the refresh button
        // do not reach l.
        onClickListener = l;
    }

    public RefreshableProgressBar(Context context) {
        // Chains to the XML constructor first, then fills context, inflater and the loading
        // string, which layoutViews and showLoading read, so these assignments must come before
        // those calls.
        this(context, null);
        this.context = context;
        inflater = LayoutInflater.from(context);
        loadingString = context.getString(R.string.loading);
        layoutViews();
        showLoading();
    }

    public RefreshableProgressBar(Context context, AttributeSet attrs) {
        // Only the superclass is set up here; the child fields stay null until onFinishInflate
        // assigns them from the inflated layout.
        super(context, attrs);
    }

    private void layoutViews() {
        // Both text views are added with this one params object, which replaces the params each
        // create method set on its view.
        LayoutParams tvParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(CENTER_HORIZONTAL, TRUE);
        tvParams.addRule(BELOW, R.id.id_fresh_fl);
        tvParams.setMargins(0, 5, 0, 0);
        this.setGravity(Gravity.CENTER);
        // The refresh layout goes in first and carries id_fresh_fl, which the BELOW rules of the
        // text params point to.
        addView(createRefreshLayout());
        addView(createLoadingText(), tvParams);
        addView(createLoadingOtherText(), tvParams);

    }

    private FrameLayout createRefreshLayout() {
        refreshLayout = new FrameLayout(this.context);
        refreshLayout.setId(R.id.id_fresh_fl);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL, TRUE);
        refreshLayout.setLayoutParams(params);
        // The button is added before the progress bar, so the bar draws above it where they
        // overlap; the show methods keep at most one of them visible.
        refreshLayout.addView(createRefreshButton());
        refreshLayout.addView(createProgressBar());
        return refreshLayout;
    }

    private ImageView createRefreshButton() {
        refreshButton = new ImageView(this.context);
        refreshButton.setId(R.id.id_fresh_bt);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshButton.setLayoutParams(params);
        refreshButton.setScaleType(ImageView.ScaleType.FIT_XY);
        refreshButton.setImageResource(R.drawable.icon_content_refresh_change);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        return refreshButton;
    }

    private ProgressBar createProgressBar() {
        // Inflated with no parent, so the XML root's layout params are dropped and replaced with
        // wrap_content ones below.
        progressBar = (ProgressBar) inflater.inflate(R.layout.ui_progressbar, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(params);
        progressBar.setId(R.id.id_progress);
        progressBar.setVisibility(View.GONE);
        return progressBar;
    }

    private TextView createLoadingText() {
        loadingText = new TextView(this.context);
        loadingText.setId(R.id.id_tv_loading_info);
        LayoutParams tvParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(CENTER_HORIZONTAL, TRUE);
        tvParams.addRule(BELOW, R.id.id_fresh_fl);
        tvParams.setMargins(0, 5, 0, 0);
        loadingText.setLayoutParams(tvParams);
        // Pixel gap between the text and a compound drawable set by showTextWithIcon or
        // showTextWithDrawable.
        loadingText.setCompoundDrawablePadding(18);
        loadingText.setText("加载中...");
        loadingText.setVisibility(View.VISIBLE);
        return loadingText;
    }

    private TextView createLoadingOtherText() {
        loadingOtherText = new TextView(this.context);
        loadingOtherText.setId(R.id.id_tv_loading_info_other);
        LayoutParams otherTvParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherTvParams.addRule(CENTER_HORIZONTAL, TRUE);
        otherTvParams.setMargins(0, 5, 0, 0);
        otherTvParams.addRule(BELOW, R.id.id_tv_loading_info);
        loadingOtherText.setLayoutParams(otherTvParams);
        loadingOtherText.setText("info2");
        loadingOtherText.setVisibility(View.VISIBLE);
        // This touches loadingText, not the view just built, so createLoadingText must already
        // have run; layoutViews keeps that order.
        loadingText.setTextSize(13);
        return loadingOtherText;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // refreshButton and the views showLoading touches are used at once, so the inflated
        // children must carry those ids.
        refreshLayout = (FrameLayout) findViewById(R.id.id_fresh_fl);
        loadingText = (TextView) findViewById(R.id.id_tv_loading_info);
        loadingOtherText = (TextView) findViewById(R.id.id_tv_loading_info_other);
        progressBar = (ProgressBar) findViewById(R.id.id_progress);
        refreshButton = (ImageView) findViewById(R.id.id_fresh_bt);
        // Inflated layouts use ReloadClickListener for the button; it forwards taps the same way
        // RefreshClickListener does.
        refreshButton.setOnClickListener(new ReloadClickListener(this));
        showLoading();
    }

    public void showLoading() {
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(loadingString);
        progressBar.setVisibility(View.VISIBLE);
        loadingOtherText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
    }

    public void showLoadingMessage(String message) {
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(message);
        progressBar.setVisibility(View.VISIBLE);
        loadingOtherText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
    }

    public void clearDrawables() {
        // Removes any top icon set by the icon or drawable variants; the 17 sp text size they set
        // is left as is.
        loadingText.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Retry state: text plus the refresh button with the spinner hidden; a tap on the button then
     * reaches onClickListener.
     */
    public void showRefresh(String info) {
        this.loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(info);
        progressBar.setVisibility(View.GONE);
        loadingOtherText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
    }

    public void showText(String text) {
        this.loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(text);
        progressBar.setVisibility(View.GONE);
        loadingOtherText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
    }

    public void showTextWithIcon(String text, int resId) {
        this.loadingText.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(resId);
        if (drawable != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so it is sized to
            // its minimum width and height first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            // Only the top slot is set, placing the icon above the text and clearing any left,
            // right or bottom drawables.
            loadingText.setCompoundDrawables(null, drawable, null, null);
        }
        // The size stays at 17 sp after this state ends; no other show method resets it.
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        loadingText.setText(text);
        progressBar.setVisibility(View.GONE);
        loadingOtherText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
    }

    public void showTextWithDrawable(String text, Drawable drawable) {
        this.loadingText.setVisibility(View.VISIBLE);

        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            loadingText.setCompoundDrawables(null, drawable, null, null);
        }
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        loadingText.setText(text);
        progressBar.setVisibility(View.GONE);
        loadingOtherText.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
    }

    /**
     * 刷新按钮的点击，交给外部设置的点击监听
     */
    static class RefreshClickListener implements View.OnClickListener {
        private final RefreshableProgressBar bar;

        RefreshClickListener(RefreshableProgressBar bar) {
            this.bar = bar;
        }

        @Override
        public void onClick(View v) {
            // The listener is read at tap time, so one set after the button was built still
            // applies; with none set, taps do nothing.
            if (bar.onClickListener != null) {
                bar.onClickListener.onClick(v);
            }
        }
    }

    /**
     * 刷新按钮的点击，交给外部设置的点击监听
     */
    static class ReloadClickListener implements View.OnClickListener {
        private final RefreshableProgressBar bar;

        ReloadClickListener(RefreshableProgressBar bar) {
            this.bar = bar;
        }

        @Override
        public void onClick(View v) {
            if (bar.onClickListener != null) {
                bar.onClickListener.onClick(v);
            }
        }
    }
}
