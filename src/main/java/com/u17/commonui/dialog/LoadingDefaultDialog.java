/*
 * Centered loading dialog with a title and a message, which touching outside and pressing back do
 * not close.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.commonui.R;

public class LoadingDefaultDialog extends BaseCustomDialog<LoadingDefaultDialog> {

    private TextView titleView;
    private TextView contentView;
    private String titleText;
    private String contentText;

    public LoadingDefaultDialog(Context context) {
        super(context);
    }

    /**
     * Sets widthRatio to 0.8 only in this constructor; the one-argument form keeps the base class
     * value.
     */
    public LoadingDefaultDialog(Context context, String titleText, String contentText) {
        super(context, true);
        this.contentText = contentText;
        this.titleText = titleText;
        widthRatio = 0.8f;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.u17_center_loading_dialog, parent, false);
        setCanceledOnTouchOutside(false);

        titleView = (TextView) contentView.findViewById(R.id.loading_title);
        this.contentView = (TextView) contentView.findViewById(R.id.loading_content);

        return contentView;
    }

    /**
     * Texts are applied only when contentText is non-null, and the title is set inside that check,
     * so a title without content is not shown.
     */
    @Override
    public void onLayoutReady() {
        if (contentText != null) {
            contentView.setText(contentText);
            titleView.setText(titleText);
        }
    }

    /**
     * Overriding without calling super keeps back presses from closing the dialog.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }
}
