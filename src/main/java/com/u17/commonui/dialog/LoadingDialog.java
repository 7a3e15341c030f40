/*
 * Shows a loading panel and an error panel and switches between them inside one dialog.
 * showLoading and showError pick the panel and fill in its text, falling back to the default
 * messages when given empty text. Retry switches back to loading before calling
 * ActionCallback.onRetry, and cancel dismisses before calling onCancel. createContentView finds
 * the views and initViews wires the buttons, so initViews works only after createContentView has
 * run. Neither the back key nor a touch outside closes the dialog, so it closes through cancel,
 * showSuccess or an explicit dismiss.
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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.R;
import com.u17.commonui.materialProgress.ProgressWheel;

public class LoadingDialog extends AnimatedDialog<LoadingDialog> {
    /**
     * The STATE_* and KEY_* values define the Bundle that buildArguments returns.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_SUCCESS = 2;

    public static final String KEY_MSG = "msg";
    public static final String KEY_STATE = "state";

    /**
     * 操作回调
     */
    public interface ActionCallback {
        void onRetry();

        void onCancel();
    }

    private View rootView;
    private Button retryButton;
    private Button cancelButton;
    private TextView loadingText;
    private TextView errorText;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private ActionCallback callback;
    /**
     * Defaults used when showLoading or showError gets a null or empty message.
     */
    private String loadingMessage = "处理中...";
    private String errorMessage = "处理失败";

    public LoadingDialog(Context context) {
        super(context);
        // 0.8f is widened to the double field, which gives the same ratio as BaseDialog's default.
        widthRatio = 0.8f;
        // Together with the empty onBackPressed, this leaves the dialog open until code closes it.
        setCanceledOnTouchOutside(false);
    }

    public void setLoadingMessage(String loadingMessage) {
        this.loadingMessage = loadingMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public View createContentView(ViewGroup root) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_detail_hint, root, false);
        findViews();
        return rootView;
    }

    private void findViews() {
        retryButton = (Button) rootView.findViewById(R.id.error_retry);
        cancelButton = (Button) rootView.findViewById(R.id.error_cancel);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_loading_layout);
        loadingText = (TextView) rootView.findViewById(R.id.loading_content);
        errorText = (TextView) rootView.findViewById(R.id.error_content);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.loading_error_layout);
        final ProgressWheel progressWheel = (ProgressWheel) rootView.findViewById(R.id.u17_default_loading_progress_wheel);
        // The callback flips the target between 0 and 1 whenever reported progress reaches either
        // end, so the wheel keeps filling and emptying.
        progressWheel.setProgress(0.0f);
        progressWheel.setCallback(new ProgressWheel.ProgressCallback() {
            @Override
            public void onProgressUpdate(float progress) {
                if (progress == 0.0f) {
                    progressWheel.setProgress(1.0f);
                } else if (progress == 1.0f) {
                    progressWheel.setProgress(0.0f);
                }
            }
        });
    }

    /**
     * 构造loadingDialog的参数
     */
    public static Bundle buildArguments(int state, String msg) {
        // For example, buildArguments(STATE_ERROR, "x") yields state=1 and msg="x".
        Bundle ret = new Bundle();
        ret.putInt(KEY_STATE, state);
        ret.putString(KEY_MSG, msg);
        return ret;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 显示操作成功的提示，100毫秒后自动关闭
     *
     * @param msg 提示信息
     */
    public void showSuccess(String msg) {
        // Null or empty input falls back to "处理成功". The text goes into the loading panel's label,
        // and the visible panel is left unchanged.
        String message = TextUtils.isEmpty(msg) ? "处理成功" : msg;
        loadingText.setText(message);
        // The Handler is bound to the calling thread's looper, so this has to be called from a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 100);
    }

    /**
     * 显示错误提示
     */
    public void showError(String msg) {
        // Null or empty input falls back to errorMessage, which setErrorMessage can replace.
        String message = TextUtils.isEmpty(msg) ? errorMessage : msg;
        errorText.setText(message);
        showErrorPanel();
    }

    /**
     * 显示loading相关提示信息
     */
    public void showLoading(String msg) {
        if (TextUtils.isEmpty(msg)) msg = loadingMessage;
        // loadingText is assigned only in findViews.
        if (loadingText != null) {
            loadingText.setText(msg);
        }
        resetToLoadingPanel();
    }

    /**
     * 显示loading面板，隐藏错误面板
     */
    public void initWindow() {
        // Has the same effect as resetToLoadingPanel, but can be called from outside the class.
        loadingLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingLayout, View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(errorLayout, View.GONE);
    }

    private void resetToLoadingPanel() {
        loadingLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingLayout, View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(errorLayout, View.GONE);
    }

    private void showErrorPanel() {
        loadingLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingLayout, View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(errorLayout, View.VISIBLE);
    }

    @Override
    public void initViews() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // An empty string selects loadingMessage and the loading panel, so the wheel shows
                // before the retry work starts.
                showLoading("");
                if (callback != null) {
                    callback.onRetry();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog closes before onCancel runs.
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }
}
