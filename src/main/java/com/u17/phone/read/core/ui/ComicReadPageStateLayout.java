/*
 * Shows the comic reader's page states by extending PageStateLayout with its own loading layout,
 * whose image animates. updateStateViews builds and adds the view for the requested state and
 * wires the inherited click listeners. For the loading state it also starts the image's frame
 * animation. Any later non-loading state stops that animation and drops both references to it.
 */
package com.u17.phone.read.core.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.read.core.R;

/**
 * 漫画阅读专用 PageStateLayout，使用自定义的 loading 布局
 */
public class ComicReadPageStateLayout extends PageStateLayout {
    /**
     * Held only while the loading state is showing, so a later state change can stop the
     * animation. It is cleared together with loadingImage.
     */
    private AnimationDrawable loadingAnimation2;
    private ImageView loadingImage;

    public ComicReadPageStateLayout(Context context) {
        super(context);
    }

    public ComicReadPageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ViewGroup getLoadingLayout() {
        try {
            // attachToRoot is false, so this layout supplies the layout params but does not add
            // the view; updateStateViews adds it.
            return (ViewGroup) inflater.inflate(R.layout.layout_comic_read_loading, this, false);
        } catch (Exception e) {
            // Any inflate failure falls back to the inherited loading layout. If that layout has
            // no comic_read_loading_image view, the lookup returns null and no animation starts.
            return super.getLoadingLayout();
        }
    }

    @Override
    protected void updateStateViews(int state) {
        switch (state) {
            case STATE_CONTENT:
                // 为内容区域设置点击事件
                if (contentClickListener != null) {
                    contentLayout.setOnClickListener(contentClickListener);
                }
                break;
            case STATE_LOADING:
                // 创建加载状态视图
                ViewGroup loadingView = getLoadingLayout();
                if (loadingView != null) {
                    addView(loadingView);
                    loadingImage = (ImageView) loadingView.findViewById(R.id.comic_read_loading_image);
                    if (loadingImage != null) {
                        // The cast assumes the image's drawable is an AnimationDrawable.
                        loadingAnimation2 = (AnimationDrawable)loadingImage.getDrawable();
                        loadingAnimation2.start();
                    }
                }
                break;
            case STATE_EMPTY:
                // 创建空状态视图
                ViewGroup emptyView = getEmptyLayout();
                if (emptyView != null) {
                    addView(emptyView);

                    // 设置空状态视图的点击事件
                    if (emptyClickListener != null) {
                        emptyView.setOnClickListener(emptyClickListener);
                    }
                }
                break;
            case STATE_ERROR_MESSAGE:
            case STATE_ERROR:
            case STATE_NETWORK_ERROR:
                // 创建错误状态视图
                ViewGroup errorView = createErrorLayout(state);
                if (errorView != null) {
                    addView(errorView);


                    // 设置错误状态视图的点击事件
                    if (errorClickListener != null) {
                        errorView.setOnClickListener(errorClickListener);
                    }
                }
                break;
            case STATE_HIDDEN:
                // 隐藏内容区域
                contentLayout.setVisibility(INVISIBLE);
                VdsAgent.onSetViewVisibility(contentLayout, INVISIBLE);
                break;
        }

        // 始终检查并停止动画（除非当前是加载状态）
        if (state != STATE_LOADING && loadingImage != null && loadingAnimation2 != null) {
            loadingAnimation2.stop();
            loadingImage = null;
            loadingAnimation2 = null;
        }
    }
}
