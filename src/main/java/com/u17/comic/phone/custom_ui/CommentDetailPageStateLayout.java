/*
 * Switches the inherited errorClickListener depending on the error. Codes -1 and -1099 use the
 * close listener and show the server message, or a default text when it is empty. Any other code
 * restores the retry listener and goes through handleErrorCode.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.u17.commonui.pageState.PageStateLayout;

/**
 * 评论详情页的State布局：评论已被删除（错误码 -1、-1099）时显示服务端的提示，点击后关闭页面；
 * 其他错误点击重试。
 */
public class CommentDetailPageStateLayout extends PageStateLayout {

    private View.OnClickListener closeListener;
    /**
     * Kept so that showError can restore it after a deletion error has swapped in the close
     * listener.
     */
    private View.OnClickListener retryListener;

    public CommentDetailPageStateLayout(Context context) {
        super(context);
    }

    public CommentDetailPageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 内容已被删除时，点击错误页的处理（一般是关闭页面）
     */
    public void setListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    @Override
    public void setErrorOnClickListener(View.OnClickListener onClickListener) {
        retryListener = onClickListener;
        super.setErrorOnClickListener(onClickListener);
    }

    public void showProgress() {
        showLoading();
    }

    public void showError(int errorCode, String errorMessage) {
        if (errorCode == -1 || errorCode == -1099) {
            // The field is set directly, not through setErrorOnClickListener, so the saved retry
            // listener is not overwritten.
            errorClickListener = closeListener;
            showErrorMessage(TextUtils.isEmpty(errorMessage) ? "该评论已被删除" : errorMessage);
        } else {
            errorClickListener = retryListener;
            handleErrorCode(errorCode);
        }
    }
}
