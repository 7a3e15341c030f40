package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.u17.commonui.pageState.PageStateLayout;

/**
 * 弹窗里用的State布局：加载、错误、空状态的视图可固定高度，使弹窗大小不随状态变化。
 */
public class CustomPageStateLayout extends PageStateLayout {

    /**
     * 状态视图的高度（px），0表示按布局本身的高度
     */
    private int stateViewHeight;

    public CustomPageStateLayout(Context context) {
        super(context);
    }

    public CustomPageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param heightDp 状态视图的高度，单位dp
     */
    public void setLayoutHeight(int heightDp) {
        stateViewHeight = (int) (heightDp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void updateStateViews(int state) {
        super.updateStateViews(state);
        if (stateViewHeight <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != contentLayout) {
                ViewGroup.LayoutParams params = child.getLayoutParams();
                params.height = stateViewHeight;
                child.setLayoutParams(params);
            }
        }
    }

    /**
     * 回到初始的加载状态
     */
    public void resetState() {
        showLoading();
    }

    public void showError(int errorCode) {
        handleErrorCode(errorCode);
    }

    public void showLoadingState() {
        showLoading();
    }

    public void showContentState() {
        showContent();
    }

    public void showErrorState(int errorCode) {
        handleErrorCode(errorCode);
    }
}
