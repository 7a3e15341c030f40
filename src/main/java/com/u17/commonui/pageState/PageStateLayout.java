/*
 * Keeps one content child and lays a loading, empty or error view over it according to a page
 * state code. Every state change goes through setState. It removes each child except the content
 * view, makes the content visible and records the state. It then lets updateStateViews inflate and
 * add the matching overlay, and finally notifies the registered listener. Layout ids, texts and
 * shimmer settings come from XML attributes or setters and are read only when an overlay is
 * inflated, so a change takes effect on the next state change. A frame animation started for the
 * default loading view is kept in a field so it can be stopped when leaving loading, and stopped
 * or restarted on detach and attach.
 */
package com.u17.commonui.pageState;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.commonui.R;
import com.u17.commonui.U17ShimmerLayout;

/**
 * Content is 0 and every other state is negative. A code outside the listed ones just leaves the
 * content visible with no overlay.
 */
public class PageStateLayout extends RelativeLayout {
    public static final int STATE_CONTENT = 0;
    public static final int STATE_NETWORK_ERROR = -1;
    public static final int STATE_ERROR = -2;
    public static final int STATE_ERROR_MESSAGE = -3;
    public static final int STATE_EMPTY = -4;
    public static final int STATE_LOADING = -5;
    public static final int STATE_HIDDEN = -6;

    public static final int DEFAULT_SHIMMER_COLOR = R.color.u17_shimmer_color;
    public static final int DEFAULT_SHIMMER_ANGLE = 10;
    public static final int DEFAULT_SHIMMER_DURATION = 1000;

    //错误提示
    protected String errorStr;
    protected String emptyStr;

    protected int errorResId;
    protected int loadingResId;
    protected int emptyResId;

    //shimmer loading状态下显示
    protected boolean loadingShimmer;
    private int shimmerColorRes;
    protected int shimmerColor;
    protected int shimmerAngle;
    protected int shimmerDuration;

    //是否是骨架屏
    protected boolean loadingSkeleton;

    /**
     * Returned by getCurPageState until the first setState, even though no loading overlay has
     * been added yet.
     */
    protected int curPageState = STATE_LOADING;
    protected ViewGroup contentLayout;
    /**
     * Set only when the default non-shimmer loading layout is inflated, and cleared when any other
     * state is entered.
     */
    protected AnimationDrawable loadingAnimation;
    protected LayoutInflater inflater;

    protected View.OnClickListener errorClickListener;
    protected View.OnClickListener emptyClickListener;
    protected View.OnClickListener contentClickListener;

    protected PageStateLayout.PageStateChangeListener stateChangeListener;

    /**
     * Without attributes, the layout ids and shimmer values stay 0. Each overlay getter then
     * returns null, and states only change content visibility until ids are given through the
     * setters.
     */
    public PageStateLayout(Context context) {
        super(context);
        initInflater();
    }

    public PageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PageStateLayout, 0, 0);
        try {
            emptyResId = ta.getResourceId(R.styleable.PageStateLayout_emptyId, R.layout.layout_page_state_empty);
            errorResId = ta.getResourceId(R.styleable.PageStateLayout_errorId, R.layout.layout_page_state_error);
            loadingSkeleton = ta.getBoolean(R.styleable.PageStateLayout_isLoadingSkeleton, false);
            loadingShimmer = ta.getBoolean(R.styleable.PageStateLayout_isLoadingShimmer, false);
            shimmerColorRes = ta.getResourceId(R.styleable.PageStateLayout_shimmerColor, DEFAULT_SHIMMER_COLOR);
            // The colour resource is resolved once here, whereas setShimmerColor later takes a
            // colour value rather than a resource id.
            shimmerColor = ContextCompat.getColor(context, shimmerColorRes);
            shimmerAngle = ta.getInteger(R.styleable.PageStateLayout_shimmerAngle, DEFAULT_SHIMMER_ANGLE);
            shimmerDuration = ta.getInteger(R.styleable.PageStateLayout_shimmerDuration, DEFAULT_SHIMMER_DURATION);
            // Skeleton mode only changes the fallback layout; an explicit loadingId attribute wins
            // in both branches.
            if (loadingSkeleton) {
                loadingResId = ta.getResourceId(R.styleable.PageStateLayout_loadingId, R.layout.layout_page_state_loading_for_skeleton);
            } else {
                loadingResId = ta.getResourceId(R.styleable.PageStateLayout_loadingId, R.layout.layout_page_state_loading);
            }
            emptyStr = ta.getString(R.styleable.PageStateLayout_emptyStr);
            errorStr = ta.getString(R.styleable.PageStateLayout_errorStr);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            ta.recycle();
        }
        initInflater();
    }

    protected void initInflater() {
        inflater = LayoutInflater.from(getContext());
    }

    /**
     * 设置空数据提示
     */
    public void setEmptyStr(String emptyStr) {
        this.emptyStr = emptyStr;
    }

    /**
     * 设置错误提示
     */
    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after the XML children are inflated, so the single declared child can be captured
        // as the content.
        findContentView();
    }

    public void findContentView() {
        // With zero or several children, contentLayout stays null and setState then ignores every
        // call. The method is public, so it can be called again after adding a child in code.
        if (getChildCount() != 1) {
            return;
        }
        contentLayout = (ViewGroup) getChildAt(0);
    }

    /**
     * 设置主体内容点击事件
     */
    public void setContentOnClickListener(View.OnClickListener onClickListener) {
        contentClickListener = onClickListener;
    }

    /**
     * 设置错误点击事件，需要在showError()之前调用
     */
    public void setErrorOnClickListener(View.OnClickListener onClickListener) {
        errorClickListener = onClickListener;
    }

    /**
     * 设置空状态点击事件，需要在showEmpty()之前调用
     */
    public void setEmptyOnClickListener(View.OnClickListener onClickListener) {
        emptyClickListener = onClickListener;
    }

    /**
     * 显示内容
     */
    public void showContent() {
        setState(STATE_CONTENT);
    }

    /**
     * 显示网络错误或其他错误
     */
    public void handleErrorCode(int errorCode) {
        // Code -30001 selects the network-error state; every other code, including 0, shows the
        // generic error.
        if (errorCode == -30001) {
            showNetworkError();
        } else {
            showError();
        }
    }

    public void showError() {
        showState(STATE_ERROR);
    }

    public void showNetworkError() {
        showState(STATE_NETWORK_ERROR);
    }

    public void showErrorMessage(String msg) {
        // The message stays in errorStr after this call. It is only applied by the default error
        // layout.
        errorStr = msg;
        showState(STATE_ERROR_MESSAGE);
    }

    public void showState(int state) {
        setState(state);
    }

    /**
     * 显示空
     */
    public void showEmpty() {
        setState(STATE_EMPTY);
    }

    /**
     * 隐藏内容
     */
    public void hideContent() {
        setState(STATE_HIDDEN);
    }

    /**
     * 显示加载状态
     */
    public void showLoading() {
        setState(STATE_LOADING);
    }

    public void setState(int state) {
        int childCount = getChildCount();
        // Without a content view this is a full no-op: the state is not recorded and the listener
        // is not called.
        if (childCount < 1 || contentLayout == null) {
            return;
        }
        // Removes whatever overlay the previous state added, leaving only the content view before
        // the new overlay is built.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != contentLayout) {
                removeView(child);
            }
        }
        // Content is made visible first, so every state shows it beneath the overlay; only the
        // hidden state sets it invisible again in updateStateViews.
        contentLayout.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(contentLayout, VISIBLE);
        curPageState = state;
        updateStateViews(state);
        if (stateChangeListener != null) {
            stateChangeListener.onPageStateChanged(state);
        }
    }

    protected void updateStateViews(int state) {
        ViewGroup viewGroup;
        switch (state) {
            case STATE_LOADING:
                viewGroup = getLoadingLayout();
                if (viewGroup != null) {
                    // Added after the content child, so it is drawn on top of it within this
                    // RelativeLayout.
                    addView(viewGroup);
                }
                break;
            case STATE_EMPTY:
                viewGroup = getEmptyLayout();
                if (viewGroup != null) {
                    addView(viewGroup);
                    if (emptyClickListener != null) {
                        viewGroup.setOnClickListener(emptyClickListener);
                    }
                }
                break;
            case STATE_NETWORK_ERROR:
            case STATE_ERROR:
            case STATE_ERROR_MESSAGE:
                viewGroup = createErrorLayout(state);
                if (viewGroup != null) {
                    addView(viewGroup);
                    if (errorClickListener != null) {
                        viewGroup.setOnClickListener(errorClickListener);
                    }
                }
                break;
            case STATE_CONTENT:
                // Attached only when entering the content state, and a null listener does not
                // clear one set earlier.
                if (contentClickListener != null) {
                    contentLayout.setOnClickListener(contentClickListener);
                }
                break;
            case STATE_HIDDEN:
                contentLayout.setVisibility(INVISIBLE);
                VdsAgent.onSetViewVisibility(contentLayout, INVISIBLE);
                break;
            default:
                break;
        }
        // Stops and drops the frame animation on any non-loading state; the loading view itself
        // was already removed by setState.
        if (loadingAnimation != null && state != STATE_LOADING) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
    }

    protected ViewGroup createErrorLayout(int state) {
        // A zero or negative id means no error overlay, so the content is shown alone.
        if (errorResId <= 0) {
            return null;
        }
        // Inflated against this parent without attaching, so RelativeLayout layout params apply;
        // the caller adds it.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(errorResId, this, false);
        // Text is replaced only in the default error layout; custom layouts are shown as inflated.
        if (errorResId == R.layout.layout_page_state_error) {
            View errorTextView = viewGroup.findViewById(R.id.u17_default_error_text);
            if (errorTextView != null) {
                TextView tv = (TextView) errorTextView;
                // Fallback text: with STATE_ERROR_MESSAGE and an empty errorStr, this generic text
                // is what gets shown.
                String errorText = "糟糕，三次元网络虚弱~冲破次元壁受阻!";
                if (state == STATE_ERROR) {
                    errorText = "糟糕，三次元网络虚弱~冲破次元壁受阻!";
                } else if (state == STATE_NETWORK_ERROR) {
                    errorText = "报~~~~三次元网络连接中断!";
                } else if (state == STATE_ERROR_MESSAGE && !TextUtils.isEmpty(errorStr)) {
                    errorText = errorStr;
                }
                tv.setText(errorText);
            }
        }
        return viewGroup;
    }

    protected ViewGroup getLoadingLayout() {
        if (loadingResId <= 0) {
            return null;
        }

        ViewGroup viewGroup = null;
        // In shimmer mode the loading layout is wrapped in a shimmer container configured from the
        // current colour, angle and duration.
        if (loadingShimmer) {
            final U17ShimmerLayout shimmerLayout = (U17ShimmerLayout) inflater.inflate(R.layout.layout_shimmer, this, false);
            shimmerLayout.setShimmerColor(shimmerColor);
            shimmerLayout.setShimmerAngle(shimmerAngle);
            shimmerLayout.setShimmerAnimationDuration(shimmerDuration);
            View childLayout = inflater.inflate(loadingResId, shimmerLayout, false);
            shimmerLayout.addView(childLayout);
            // Restarts the shimmer whenever the overlay is re-attached and stops it on detach. The
            // explicit start below covers the time before the first attach.
            shimmerLayout.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    shimmerLayout.startShimmerAnimation();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    shimmerLayout.stopShimmerAnimation();
                }
            });
            shimmerLayout.startShimmerAnimation();
            viewGroup = shimmerLayout;
        } else {
            viewGroup = (ViewGroup) inflater.inflate(loadingResId, this, false);
            // Only the default loading layout is assumed to have an ImageView as first child
            // holding an AnimationDrawable; custom layouts get no animation handling.
            if (loadingResId == R.layout.layout_page_state_loading) {
                ImageView loadingView = (ImageView) viewGroup.getChildAt(0);
                loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
                loadingAnimation.start();
            }
        }
        return viewGroup;
    }

    protected ViewGroup getEmptyLayout() {
        if (emptyResId <= 0) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(emptyResId, this, false);
        // The text is changed only for the default empty layout and a non-empty emptyStr;
        // otherwise the layout keeps its own text.
        if (emptyResId == R.layout.layout_page_state_empty && !TextUtils.isEmpty(emptyStr)) {
            View errorTextView = viewGroup.findViewById(R.id.u17_default_empty_text);
            if (errorTextView != null) {
                TextView tv = (TextView) errorTextView;
                tv.setText(emptyStr);
            }
        }
        return viewGroup;
    }

    public int getCurPageState() {
        return curPageState;
    }

    public View.OnClickListener getErrorOnClickListener() {
        return errorClickListener;
    }

    public View.OnClickListener getEmptyOnClickListener() {
        return emptyClickListener;
    }

    public View.OnClickListener getContentOnClickListener() {
        return contentClickListener;
    }

    public void setOnPageStateChangeListener(PageStateLayout.PageStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void setEmptyResId(int resId) {
        emptyResId = resId;
    }

    public void setErrorResId(int resId) {
        errorResId = resId;
    }

    public void setLoadingResId(int resId) {
        loadingResId = resId;
    }

    public void setShimmerColor(int color) {
        shimmerColor = color;
    }

    public void setShimmerAngle(int angle) {
        shimmerAngle = angle;
    }

    public void setShimmerDuration(int duration) {
        shimmerDuration = duration;
    }

    public void setLoadingSkeleton(boolean loadingSkeleton) {
        this.loadingSkeleton = loadingSkeleton;
    }

    public void setLoadingShimmer(boolean loadingShimmer) {
        this.loadingShimmer = loadingShimmer;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only while still in the loading state, since other states cleared or never set
        // the animation.
        if (loadingAnimation != null && curPageState == STATE_LOADING) {
            loadingAnimation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops but keeps the reference, so a later re-attach in the loading state can restart it.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    /**
     * Called after the overlay is added, with the same code that was passed to setState.
     */
    public interface PageStateChangeListener {
        void onPageStateChanged(int newState);
    }
}
