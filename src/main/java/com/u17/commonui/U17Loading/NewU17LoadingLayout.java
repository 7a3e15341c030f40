/*
 * Wraps a content view with three overlays, empty, error and loading, and switches between them by
 * changing child visibility. The constructor reads style attributes and builds each overlay not
 * marked custom. After inflation, onFinishInflate adopts the first inflated child as content,
 * appends the overlays after it and applies the start state. Each show method hides every child
 * except the chosen overlay; the KeepContent variants also leave the content visible. The show
 * methods record curState, which also guards against applying the same state twice. Tapping the
 * error block calls the retry listener, and entering the empty state notifies the empty listener.
 */
package com.u17.commonui.U17Loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.commonui.R;
import com.u17.commonui.materialProgress.ProgressWheel;
import com.u17.utils.ContextUtil;

public class NewU17LoadingLayout extends RelativeLayout implements View.OnClickListener{

    /**
     * State codes stored in curState. curState starts at the int default 0, which equals
     * STATE_ERROR.
     */
    public static final int STATE_HIDDEN = -1;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_NETWORK_ERROR = 2;
    public static final int STATE_WEAK_NETWORK = 3;
    public static final int STATE_LOADING = 4;
    public static final int STATE_CONTENT = 5;
    public static final int STATE_ERROR = 0;

    /**
     * Initial state applied in onFinishInflate; it is read from the startState attribute, with
     * STATE_CONTENT as the default.
     */
    protected int startState = 5;
    /**
     * When true, each overlay built here gets a white background instead of showing the layout's
     * own background colour.
     */
    protected boolean needBg;

    /**
     * The content child. In this class it is the first inflated child; subclasses may build it
     * themselves. It is the only child the KeepContent methods leave visible.
     */
    protected View contentView;

    protected RelativeLayout emptyLayout;
    protected RelativeLayout errorLayout;
    protected RelativeLayout loadingLayout;

    protected ProgressWheel progressWheel;

    /**
     * Centred image-and-text block inside errorLayout, and the click target for retry.
     */
    protected RelativeLayout errorContentLayout;
    private OnLayoutErrorRetryListener retryListener;
    private OnLayoutShowEmptyListener emptyListener;

    /**
     * Message view in the error overlay; applyState sets its text for the network error and weak
     * network states.
     */
    protected TextView errorText;

    protected int curState;

    public int getCurState(){
        return curState;
    }

    public void setOnLayoutShowEmptyListener(OnLayoutShowEmptyListener listener) {
        this.emptyListener = listener;
    }

    /**
     * Clicks are wired only if the error block was built here. Setting the listener to null later
     * leaves the click handler attached, but onClick then does nothing.
     */
    public void setOnLayoutErrorRetryListener(OnLayoutErrorRetryListener listener) {
        this.retryListener = listener;
        if(errorContentLayout != null && retryListener != null){
            errorContentLayout.setOnClickListener(this);
        }
    }

    public RelativeLayout getEmptyLayout() {
        return emptyLayout;
    }

    /**
     * Removes the old empty overlay and appends the new one as the last child, so it draws above
     * earlier children. Its visibility is left as passed in until a show method runs.
     */
    public void setEmptyLayout(RelativeLayout layout) {
        if(emptyLayout != null){
            removeView(emptyLayout);
            emptyLayout = null;
        }
        emptyLayout = layout;
        addView(layout);
    }

    /**
     * 获取errorLayout实例
     *
     * @return errorLayout
     */
    public RelativeLayout getErrorLayout() {
        return errorLayout;
    }

    /**
     * 设置errorLayout的实例
     *
     * @param layout errorLayout
     */
    public void setErrorLayout(RelativeLayout layout) {
        // Uses the same replace-and-append steps as setEmptyLayout. errorText and
        // errorContentLayout still point into the built overlay, so applyState messages and retry
        // clicks do not reach a replacement.
        if(errorLayout != null){
            removeView(errorLayout);
            errorLayout = null;
        }
        errorLayout = layout;
        addView(layout);
    }

    /**
     * 获取loadingLayout实例
     *
     * @return loadingLayout
     */
    public RelativeLayout getLoadingLayout() {
        return loadingLayout;
    }

    /**
     * 设置loadingLayout的实例
     *
     * @param layout loadingLayout
     */
    public void setLoadingLayout(RelativeLayout layout) {
        if(loadingLayout != null){
            removeView(loadingLayout);
            loadingLayout = null;
        }
        loadingLayout = layout;
        addView(layout);
    }

    /**
     * Used for instances built in code. There is no inflation, so onFinishInflate never runs; the
     * overlays are appended here and the content state is applied. With no children yet,
     * contentView stays null in this class.
     */
    public NewU17LoadingLayout(Context context) {
        this(context, null);
        addLayoutViews();
        showContent();
    }

    public NewU17LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public NewU17LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are resolved with no default style, and the TypedArray is recycled in finally
        // even if a create step throws.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NewLoadingLayout, 0, 0);
        try {
            boolean customEmpty = array.getBoolean(R.styleable.NewLoadingLayout_customEmpty, false);
            boolean customError = array.getBoolean(R.styleable.NewLoadingLayout_customError, false);
            boolean customLoading = array.getBoolean(R.styleable.NewLoadingLayout_customLoading, false);
            boolean customContent = array.getBoolean(R.styleable.NewLoadingLayout_customContent, false);
            needBg = array.getBoolean(R.styleable.NewLoadingLayout_isNeedBg,false);

            // A value with no matching case falls to the default branch in onFinishInflate and
            // shows content.
            startState = array.getInt(R.styleable.NewLoadingLayout_startState, STATE_CONTENT);

            // The background colour is set here for every instance, before any overlay is built.
            setBackgroundColor(getResources().getColor(R.color.color_fcfff7));
            // Each custom flag skips building that overlay, which leaves its field null until a
            // setter supplies one. Subclass overrides of these create methods run inside this
            // constructor, before subclass field initializers.
            if (!customEmpty) {
                createEmptyLayout();
            }
            if (!customError) {
                createErrorLayout();
            }
            if (!customLoading) {
                createLoadingLayout();
            }
            if (!customContent) {
                createContentLayout();
            }
        } finally {
            array.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Overlays are appended only after inflation, so the inflated child sits at index 0 and is
        // picked up as contentView.
        addLayoutViews();

        switch (startState){
            // STATE_ERROR as a start state shows content, as does any value not listed.
            case STATE_ERROR:
                showContent();
                break;
            case STATE_EMPTY:
                showEmpty();
                break;
            case STATE_NETWORK_ERROR:
                showNetworkError();
                break;
            case STATE_WEAK_NETWORK:
                showWeakNetwork();
                break;
            case STATE_LOADING:
                showLoading();
                break;
            case STATE_CONTENT:
                showContent();
                break;
            default:
                showContent();
                break;
        }
    }

    /**
     * Must run only once: a second call would add overlays that already have this layout as
     * parent, which ViewGroup rejects with an exception.
     */
    protected void addLayoutViews() {
        // With several inflated children only the first becomes contentView, yet showContent still
        // makes all of them visible.
        if (getChildCount() >= 1) {
            contentView = getChildAt(0);
        }
        if (emptyLayout != null ) {
            addView(emptyLayout);
        }
        if (errorLayout != null) {
            addView(errorLayout);
        }
        if (loadingLayout != null) {
            addView(loadingLayout);
        }
    }

    public void createEmptyLayout() {

        emptyLayout = new RelativeLayout(getContext());
        if(needBg){
            emptyLayout.setBackgroundColor(Color.WHITE);
        }
        // Each overlay fills the whole layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyLayout.setLayoutParams(params);

        RelativeLayout centerContent = getRelativeLayout();
        ImageView image = getImageView();
        // The image's id is passed in so that the text is placed below the image.
        TextView textView = createTextView("什么也木有啊，哭晕在厕所",image.getId());
        centerContent.addView(image);
        centerContent.addView(textView);

        emptyLayout.addView(centerContent);
    }

    public void createErrorLayout() {
        errorLayout = new RelativeLayout(getContext());
        if(needBg){
            errorLayout.setBackgroundColor(Color.WHITE);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        errorLayout.setLayoutParams(params);

        // Kept in a field so that setOnLayoutErrorRetryListener can attach the click handler to
        // it.
        errorContentLayout = getRelativeLayout();

        ImageView image = getImageView();
        // Starts empty; applyState fills in the message when a network state is shown.
        errorText = createTextView("",image.getId());
        errorContentLayout.addView(image);
        errorContentLayout.addView(errorText);

        errorLayout.addView(errorContentLayout);
    }

    public void createLoadingLayout() {
        loadingLayout = new RelativeLayout(getContext());

        if(needBg){
            loadingLayout.setBackgroundColor(Color.WHITE);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingLayout.setLayoutParams(params);

        progressWheel = new ProgressWheel(getContext());
        progressWheel.setBarColor(Color.parseColor("#8BE057"));
        progressWheel.setRimColor(Color.parseColor("#CCCCCC"));
        progressWheel.setBarWidth(ContextUtil.dip2px(getContext(), 4));
        progressWheel.setRimWidth(ContextUtil.dip2px(getContext(), 4));

        progressWheel.setFillRadius(true);

        // The wheel is 60dp square and centred; at density 3 that is 180px.
        int wheelSize = ContextUtil.dip2px(getContext(), 60);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(wheelSize, wheelSize);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressWheel.setLayoutParams(params1);
        progressWheel.setProgress(0.0f);
        // 进度到头后反向,使进度条循环转动
        progressWheel.setCallback(new ProgressWheel.ProgressCallback() {
            @Override
            public void onProgressUpdate(float progress) {
                if (progress == 0) {
                    progressWheel.setProgress(1.0f);
                } else if (progress == 1.0f) {
                    progressWheel.setProgress(0);
                }
            }
        });

        loadingLayout.addView(progressWheel);

    }

    /**
     * Empty here because the content comes from the inflated child; subclasses build their own
     * content here.
     */
    public void createContentLayout(){

    }

    @NonNull
    protected RelativeLayout getRelativeLayout() {
        RelativeLayout centerContent = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The 50dp bottom padding lifts the centred block above the true centre.
        centerContent.setPadding(0, 0, 0, ContextUtil.dip2px(getContext(), 50));
        centerContent.setLayoutParams(params1);
        return centerContent;
    }

    protected ImageView getImageView() {
        ImageView image = new ImageView(getContext());
        image.setId(R.id.u17_default_error_img);
        // The width is a fraction of the screen width, and the height keeps a 116:97 ratio.
        // Example: on a 1080px screen at density 3, 600dp is 1800px, so the scale is 0.3, the
        // width is 324px and the height is 324*97/116 = 270px after integer division.
        int imageSize = (int) (ContextUtil.getScreenWidth(getContext()) * getImageScale());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(imageSize, imageSize* 97/116);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        image.setLayoutParams(params2);
        image.setImageResource(getImageResource());
        return image;
    }

    @NonNull
    protected TextView createTextView(String s, int id) {
        TextView test = new TextView(getContext());
        test.setId(R.id.u17_default_empty_text);
        test.setSingleLine(true);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // id is the image the text is placed below; a 20dp top margin separates them.
        params3.addRule(RelativeLayout.BELOW, id);
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params3.topMargin = ContextUtil.dip2px(getContext(), 20);
        test.setText(s);
        test.setTextColor(getContext().getResources().getColor(getTextColor()));
        test.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize());
        test.setLayoutParams(params3);
        return test;
    }

    private int getTextSize() {
        // Screens narrower than 600dp get 13sp text; wider ones get 21sp.
        int textSize = ContextUtil.getScreenWidth(getContext()) < ContextUtil.dip2px(getContext(), 600) ? 13 : 21;
        return textSize;
    }

    private float getImageScale() {
        float scale = ContextUtil.getScreenWidth(getContext()) < ContextUtil.dip2px(getContext(), 600) ? 0.3f : 0.2f;
        return scale;
    }
    private int getImageResource(){
        return R.mipmap.u17_layout_show_error_empty;
    }

    private int getTextColor(){
        return R.color.recycler_bottom_text_color;
    }

    public void showEmpty() {
        // The empty listener fires only on a real transition into the empty state: not on repeat
        // calls, and not when no empty overlay exists.
        if (emptyLayout != null && curState != STATE_EMPTY) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child == emptyLayout) {
                    child.setVisibility(VISIBLE);
                } else {
                    child.setVisibility(GONE);
                }
            }
            curState = STATE_EMPTY;
            if (emptyListener != null) {
                emptyListener.onEmptyShown(emptyLayout);
            }
        }
    }

    public void hideAll(){
        // Every child is hidden, content included. STATE_HIDDEN differs from every show state, so
        // any later show call takes effect.
        curState = STATE_HIDDEN;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setVisibility(GONE);
        }
    }

    public void showError() {
        // Goes through applyState, which records STATE_NETWORK_ERROR for this code and leaves
        // errorText unchanged. It does nothing while curState still holds its initial 0.
        applyState(STATE_ERROR);
    }

    public void showNetworkError() {
        applyState(STATE_NETWORK_ERROR);
    }

    public void showNetworkErrorKeepContent(){
        applyStateKeepContent(STATE_NETWORK_ERROR);
    }

    public void showWeakNetwork() {
        applyState(STATE_WEAK_NETWORK);
    }

    public void showWeakNetworkKeepContent(){
        applyStateKeepContent(STATE_WEAK_NETWORK);
    }

    /**
     * Each network state sets its own message and state; any other code, STATE_ERROR included, is
     * recorded as STATE_NETWORK_ERROR. The method returns early when the overlay is missing or the
     * state is unchanged, so switching between the two network states still updates the text.
     */
    protected void applyState(int state) {
        if (errorLayout != null && state != this.curState) {
            if (state == STATE_NETWORK_ERROR) {
                if(errorText != null){
                    errorText.setText("报~~~~三次元网络连接中断！");
                }
                this.curState = STATE_NETWORK_ERROR;

            } else if (state == STATE_WEAK_NETWORK) {
                if(errorText != null){
                    errorText.setText("糟糕，三次元网络虚弱~冲破次元壁受阻！");
                }
                this.curState = STATE_WEAK_NETWORK;
            }else{
                this.curState = STATE_NETWORK_ERROR;
            }
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child == errorLayout) {
                    child.setVisibility(VISIBLE);
                } else {
                    child.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Chooses text and state the same way as applyState, but contentView stays visible under the
     * error overlay, which draws on top because it was added later.
     */
    protected void applyStateKeepContent(int state) {
        if (errorLayout != null && state != this.curState) {
            if (state == STATE_NETWORK_ERROR) {
                if(errorText != null){
                    errorText.setText("报~~~~三次元网络连接中断！");
                }
                this.curState = STATE_NETWORK_ERROR;

            } else if (state == STATE_WEAK_NETWORK) {
                if(errorText != null){
                    errorText.setText("糟糕，三次元网络虚弱~冲破次元壁受阻！");
                }
                this.curState = STATE_WEAK_NETWORK;
            }else{
                this.curState = STATE_NETWORK_ERROR;
            }
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child == errorLayout) {
                    child.setVisibility(VISIBLE);
                } else if(child == contentView) {
                    child.setVisibility(VISIBLE);
                } else {
                    child.setVisibility(GONE);
                }

            }
        }
    }

    /**
     * -30001 selects the network error view; every other code, 0 included, shows weak network.
     */
    public void showErrorByCode(int errorCode){

        switch (errorCode){
            case -30001:
                showNetworkError();
                break;
            default:
                showWeakNetwork();
                break;
        }
    }

    public void showLoading() {
        // The check uses curState, not visibility. After showLoadingKeepContent, a plain
        // showLoading call therefore does nothing and the content stays visible.
        if (loadingLayout != null && curState != STATE_LOADING) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child == loadingLayout) {
                    child.setVisibility(VISIBLE);
                } else {
                    child.setVisibility(GONE);
                }
            }
            curState = STATE_LOADING;
        }
    }

    public void showLoadingKeepContent() {
        // The content stays visible behind the loading overlay. Because the check uses curState,
        // switching from plain loading to this variant has no effect.
        if (loadingLayout != null && curState != STATE_LOADING) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child == loadingLayout) {
                    child.setVisibility(VISIBLE);
                }else if(child == contentView){
                    child.setVisibility(VISIBLE);
                } else {
                    child.setVisibility(GONE);
                }
            }
            curState = STATE_LOADING;
        }
    }

    public void showContent() {
        // Shows every child that is not an overlay, so all inflated children become visible, not
        // only contentView. A null overlay field never matches a child.
        if (curState != STATE_CONTENT) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child == emptyLayout || child == errorLayout || child == loadingLayout) {
                    child.setVisibility(GONE);
                } else {
                    child.setVisibility(VISIBLE);
                }
            }
            curState = STATE_CONTENT;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the error block triggers retry. The listener is checked again here because it may
        // have been cleared after the click handler was attached.
        if(v == errorContentLayout && retryListener != null){
            retryListener.onRetry();
        }
    }

}
