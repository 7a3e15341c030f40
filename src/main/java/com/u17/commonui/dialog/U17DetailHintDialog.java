/*
 * Modal status dialog that switches between a loading panel and an error panel inside one layout.
 * The views are bound when createContentView inflates the layout, so the show and init methods
 * need it to have run first. showSuccess writes its text into the loading panel and closes the
 * dialog after 100 ms. Retry switches back to loading and calls onRetry; cancel dismisses and then
 * calls onCancel. The back key and outside touches cannot close it.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.commonui.R;

/**
 * 详细提示框
 */
public class U17DetailHintDialog extends BaseCustomDialog<U17DetailHintDialog> {

    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private Button retryButton;
    private Button cancelButton;
    private TextView loadingTextView;
    private TextView errorTextView;
    private View rootView;

    public static final int STATE_LOADING = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_SUCCESS = 2;

    public static final String ARG_STATE = "state";
    public static final String ARG_MSG = "msg";
    /**
     * Defaults used when showLoading or showError get an empty message.
     */
    private String loadingText = "处理中...";
    private String errorText = "处理失败";
    private DialogDetailHintCallback callback;


    public U17DetailHintDialog(Context context) {
        super(context);
        widthRatio = 0.8f;
        setCanceledOnTouchOutside(false);
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    @Override
    public View createContentView(ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_detail_hint, container, false);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        retryButton = (Button) rootView.findViewById(R.id.error_retry);
        cancelButton = (Button) rootView.findViewById(R.id.error_cancel);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_loading_layout);
        loadingTextView = (TextView) rootView.findViewById(R.id.loading_content);
        errorTextView = (TextView) rootView.findViewById(R.id.error_content);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.loading_error_layout);
    }


    /**
     * Packs a state code (one of the STATE constants) and a message under ARG_STATE and ARG_MSG.
     */
    public static Bundle buildArguments(int state, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_STATE, state);
        bundle.putString(ARG_MSG, msg);
        return bundle;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Empty text becomes "处理成功". Visibility is not changed here, so the text shows only if the
     * loading panel is visible.
     */
    public void showSuccess(String message) {
        if (TextUtils.isEmpty(message)) {
            message = "处理成功";
        }
        loadingTextView.setText(message);
        // new Handler() uses the calling thread's Looper, so call this from a thread that has one,
        // such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 100);
    }

    /**
     * Empty or null text falls back to the errorText field, set by setErrorText or left at "处理失败".
     */
    public void showError(String errorText) {
        String message = errorText;
        if (TextUtils.isEmpty(errorText)) {
            message = this.errorText;
        }
        errorTextView.setText(message);
        showErrorLayout();
    }

    /**
     * An empty message, as sent by the retry button, falls back to the loadingText field.
     */
    public void showLoading(String message) {

        if (TextUtils.isEmpty(message)) {
            message = loadingText;
        }
        loadingTextView.setText(message);
        showLoadingLayout();
    }

    /**
     * Resets to the loading panel without touching any text.
     */
    public void initWindow() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showLoadingLayout() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showErrorLayout() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Together with setCanceledOnTouchOutside(false), only the cancel button or code can close the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键，不允许通过返回键关闭
        return;
    }

    @Override
    public void onLayoutReady() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the loading panel before notifying the callback, so the retry work
                // starts with the loading state on screen.
                showLoading("");
                if (callback != null) {
                    callback.onRetry();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before onCancel, so the callback runs with the dialog already closing.
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void setCallback(DialogDetailHintCallback callback) {
        this.callback = callback;
    }

    public interface DialogDetailHintCallback {
        void onRetry();

        void onCancel();
    }
}
