/*
 * Single-button dialog showing a title and a message. Its button either reports the dialog type
 * through the callback or, without a callback, closes the dialog.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.u17.commonui.R;

public class DialogSingleButtonNormal extends DialogSingleButton {

    public static String DIALOG_TYPE = "dialog_single_button_normal";

    private TextView titleView;
    private TextView contentView;
    private View rootView;
    private String title;
    private String content;
    private String buttonText;


    DialogSingleButtonNormal(Context context) {
        super(context);
    }

    public DialogSingleButtonNormal(Context context, String title, String content, String buttonText) {
        super(context);
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
    }

    /**
     * super.onCreate must run first: it calls createContentView, which sets the rootView that
     * findViews reads here. These private findViews and addButtonView are separate from the base
     * class's private methods of the same names, since private methods are not overridden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        addButtonView();
    }

    private void addButtonView() {
        if (titleView != null) {
            titleView.setText(title);
        }
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /**
     * Stores the new texts, rewrites the content view and refreshes the button text. Before
     * onCreate, it only stores the texts because the views are still null.
     */
    public void updateContent(String content, String buttonText) {
        this.content = content;
        this.buttonText = buttonText;
        addButtonView();
        refresh();
    }

    private void findViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_dialog_single_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_dialog_single_content);
    }

    @Override
    protected Object getClickData() {
        return null;
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(context, R.layout.dialog_single_button_normal, null);
        return rootView;
    }

    @Override
    protected String getButtonText() {
        return buttonText;
    }

    /**
     * Sends a Bundle whose "key" entry is DIALOG_TYPE, so the receiver can tell which dialog was
     * clicked; without a callback, the click only dismisses.
     */
    @Override
    public void onClick2(Object s) {
        if (callback != null) {
            Bundle data = new Bundle();
            data.putString("key", DIALOG_TYPE);
            callback.onResult(data);
        } else {
            dismissIfShowing();
        }
    }
}
