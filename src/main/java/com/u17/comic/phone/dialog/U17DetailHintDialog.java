/*
 * Presents a modal progress dialog that switches between a loading view and an error view with
 * cancel and retry buttons. createContentView inflates the layout, builds both views in code and
 * hands them to the loading layout, which shows one at a time. onLayoutReady then wires the
 * buttons to the optional callback. Callers drive the dialog with showLoading, showLoadingMessage,
 * showError and showSuccess. All of these use views built in createLayouts, so they only work
 * after the content view exists. Back presses and outside taps are ignored, so the shown code
 * closes the dialog only through cancel or success.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.U17Loading.NewU17LoadingLayout;
import com.u17.commonui.dialog.BottomTopBaseCustomDialog;
import com.u17.utils.ContextUtil;

public class U17DetailHintDialog extends BottomTopBaseCustomDialog<U17DetailHintDialog> {

    private NewU17LoadingLayout loadingLayout;

    private View contentView;

    private TextView loadingText;
    private TextView errorText;

    private Button retryButton,cancelButton;

    private DialogDetailHintCallback callback;

    /**
     * Fallback text for showLoadingMessage when it gets an empty message, which includes every
     * retry.
     */
    private String loadingMessage="处理中...";

    /**
     * Fallback text for showError when it gets an empty message.
     */
    private String errorMessage="处理失败";

    public U17DetailHintDialog(Context context) {
        super(context, 1);
        setCanceledOnTouchOutside(false);
    }

    public void setLoadingMessage(String loadingMessage){
        this.loadingMessage=loadingMessage;
    }

    public void setErrorMessage(String errorMessage){
        this.errorMessage=errorMessage;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout parameters and the view is
        // handed back to the caller unattached.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_detail_hint, parent, false);
        loadingLayout=(NewU17LoadingLayout)contentView.findViewById(R.id.dialog_detail_hint_loading_layout);
        createLayouts();
        // The dialog starts in the loading state.
        loadingLayout.showLoading();
        return contentView;
    }

    /**
     * Builds the loading and error views by hand and registers them with loadingLayout.
     * loadingText, errorText and both buttons are assigned only here.
     */
    private void createLayouts(){
        RelativeLayout loadingRl=new RelativeLayout(getContext());
        RelativeLayout.LayoutParams rlLayoutParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        int padding=ContextUtil.dip2px(getContext(),60.0f);
        loadingRl.setPadding(0,padding,0,padding);
        loadingRl.setBackgroundResource(R.color.white);
        rlLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        loadingRl.setLayoutParams(rlLayoutParam);

        loadingText=new TextView(getContext());
        loadingText.setId(R.id.dialog_detail_hint_loading);
        // This initial text differs from loadingMessage, which is applied only when
        // showLoadingMessage runs.
        loadingText.setText("加载中...");
        loadingText.setTextColor(getContext().getResources().getColor(R.color.common_text3));
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13.0f);
        RelativeLayout.LayoutParams tvLayoutParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        tvLayoutParam.leftMargin=ContextUtil.dip2px(getContext(),10.0f);
        loadingText.setLayoutParams(tvLayoutParam);

        ProgressBar progressBar=new ProgressBar(getContext(),null, android.R.attr.progressBarStyleSmall);
        RelativeLayout.LayoutParams pbLayoutParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        pbLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        pbLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        // The progress bar sits to the left of the centred text. This works because the text got
        // its id above, and the text's 10dp left margin keeps a gap between them.
        pbLayoutParam.addRule(RelativeLayout.LEFT_OF,R.id.dialog_detail_hint_loading);
        progressBar.setLayoutParams(pbLayoutParam);

        loadingRl.addView(loadingText);
        loadingRl.addView(progressBar);

        loadingLayout.setLoadingLayout(loadingRl);

        RelativeLayout errorRlNew = new RelativeLayout(context);
        errorRlNew.setBackgroundResource(R.color.white);
        int paddingNew = ContextUtil.dip2px(context, 50.0f);
        errorRlNew.setPadding(0, 0, 0, paddingNew);
        RelativeLayout.LayoutParams rlParamsNew = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParamsNew.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        errorRlNew.setLayoutParams(rlParamsNew);

        errorText = new TextView(getContext());
        errorText.setText("处理失败");
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        errorText.setPadding(0, ContextUtil.dip2px(context, 30f), 0, ContextUtil.dip2px(context, 50f));
        errorText.setTextColor(getContext().getResources().getColor(R.color.common_text3));
        errorText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams errorParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Keeps the message above the button row, found through the id given to buttonLayout
        // below.
        errorParam.addRule(RelativeLayout.ABOVE, R.id.dialog_detail_hint_error_button_layout);
        errorText.setLayoutParams(errorParam);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setPadding(ContextUtil.dip2px(context, 30f), 0, ContextUtil.dip2px(context, 30f), 0);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // With a weight sum of 2 and each button at zero width with weight 1, the two buttons
        // split the row's remaining space equally after the 40dp right margin on cancel.
        buttonLayout.setWeightSum(2);
        buttonLayout.setId(R.id.dialog_detail_hint_error_button_layout);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        buttonLayout.setLayoutParams(params2);

        cancelButton = new Button(context);
        cancelButton.setBackgroundResource(R.drawable.selector_read_over);
        cancelButton.setClickable(true);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText("取消");
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        cancelButton.setTextColor(getContext().getResources().getColor(R.color.color_4d5c5f));
        LinearLayout.LayoutParams btnParams1 = new LinearLayout.LayoutParams(0, (int) context.getResources().getDimension(R.dimen.dialog_button_default_height));
        btnParams1.weight = 1;
        btnParams1.rightMargin = ContextUtil.dip2px(context, 40F);
        cancelButton.setLayoutParams(btnParams1);

        retryButton = new Button(context);
        retryButton.setBackgroundResource(R.drawable.selector_uncollection);
        retryButton.setClickable(true);
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setText("重试");
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        retryButton.setTextColor(getContext().getResources().getColor(R.color.white));
        LinearLayout.LayoutParams btnParams2 = new LinearLayout.LayoutParams(0, (int) context.getResources().getDimension(R.dimen.dialog_button_default_height));
        btnParams2.weight = 1;
        retryButton.setLayoutParams(btnParams2);

        buttonLayout.addView(cancelButton);
        buttonLayout.addView(retryButton);

        errorRlNew.addView(errorText);
        errorRlNew.addView(buttonLayout);

        loadingLayout.setErrorLayout(errorRlNew);
    }

    /**
     * Puts the message, or a default when it is empty, into the loading text and dismisses 100 ms
     * later. It does not switch views, so the text is visible only while the loading view is
     * showing.
     */
    public void showSuccess(String message){
        if(TextUtils.isEmpty(message)){
            message="处理成功";
        }
        loadingText.setText(message);

        // A Handler made with no arguments binds to the calling thread's looper, so this must be
        // called from a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },100);
    }

    /**
     * An empty message falls back to errorMessage before the error view is shown.
     */
    public void showError(String message){
        if(TextUtils.isEmpty(message)){
            message=errorMessage;
        }
        errorText.setText(message);
        loadingLayout.showError();
    }

    public void showLoadingMessage(String message){
        if(TextUtils.isEmpty(message)){
            message=loadingMessage;
        }
        loadingText.setText(message);
        loadingLayout.showLoading();
    }

    public void showLoading(){
        loadingLayout.showLoading();
    }

    @Override
    public void onLayoutReady() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingMessage("");
                if(callback!=null){
                    callback.onRetry();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies; with no callback set, the button just closes the
                // dialog.
                dismiss();
                if(callback!=null){
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Left empty so the back key does not close the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    public void setCallback(DialogDetailHintCallback callback){
        this.callback=callback;
    }

    /**
     * Implemented by callers to react to the two error-view buttons; onRetry runs after the dialog
     * has already switched back to loading.
     */
    public interface DialogDetailHintCallback{
        void onRetry();
        void onCancel();
    }
}
