/*
 * Single-button dialog with a title and a message given as strings. createContentView inflates
 * dialog_single_button_normal and keeps it in view; after the base onCreate has inserted it, this
 * onCreate looks up the title and content views and fills them. updateTexts changes the message
 * and button label. A click sends a Bundle keyed by normalDialogKey to the listener when one is
 * set, and dismisses otherwise.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.u17.commonui.R;

/**
 * @description：仅有一个确认按钮的Dialog
 */
public class SingleButtonNormalDialog extends SingleButtonDialog {
    //回调key
    public static String normalDialogKey="dialog_single_button_normal";
    private View view;
    //标题
    private String title;
    //文本
    private String content;
    //按钮文案
    private String buttonText;
    private TextView titleView;
    private TextView contentView;

    public SingleButtonNormalDialog(Context context, String title, String content, String buttonText) {
        super(context);
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to follow super.onCreate, since view is assigned only when the base calls
        // createContentView.
        startExitAnimation();
        //设置标题和内容
        startEnterAnimation();
    }

    /**
     * 设置标题和内容
     */
    private void startEnterAnimation() {
        // Before onCreate both views are null, so updateTexts only stores the strings and onCreate
        // shows them later.
        if (null!=titleView){
            titleView.setText(title);
        }
        if (null!=contentView){
            contentView.setText(content);
        }
    }

    /**
     * 更新Dialog文案
     * @param content
     * @param buttonText
     */
    public void updateTexts(String content, String buttonText) {
        // The title is left as it is; only the message and button label change.
        this.content = content;
        this.buttonText = buttonText;
        startEnterAnimation();
        refreshText();
    }
    /**
     * 获取控件
     */
    private void startExitAnimation() {
        titleView = (TextView) view.findViewById(R.id.tv_dialog_single_title);
        contentView = (TextView) view.findViewById(R.id.tv_dialog_single_content);
    }
    /**
     * This constructor leaves title, content and button text null.
     */
    SingleButtonNormalDialog(Context context) {
        super(context);
    }
    @Override
    protected View createContentView() {
        view = View.inflate(context,R.layout.dialog_single_button_normal, null);
        return view;
    }

    @Override
    protected Object initWindow() {
        return null;
    }

    @Override
    protected String getButtonText() {
        return buttonText;
    }


    @Override
    public void onValueChanged(int viewId, Object value) {
        // With a listener set, the dialog is not dismissed here; closing it is up to the listener.
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key", normalDialogKey);
            listener.onRestoreState(bundle);
        }else{
            dismissDialog();
        }
    }
}
