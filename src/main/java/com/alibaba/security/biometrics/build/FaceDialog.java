/*
 * Builds a message dialog with a positive and a negative button from the face_dialog layout and
 * shows it as soon as it is constructed. Builder collects the message, colors, button texts,
 * listeners and cancel flags; build() passes it to the FaceDialog constructor. The constructor
 * sizes the window, applies the colors, hides any view whose text is empty and attaches click
 * handlers to the visible buttons. Clicks go through PositiveClickListener and
 * NegativeClickListener, which read the builder's current listener and pass it the underlying
 * Dialog.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class FaceDialog {

    public Dialog dialog;

    /**
     * A static accessor so the click handler classes can hand the raw Dialog to the callbacks.
     */
    public static Dialog getDialog(FaceDialog faceDialog) {
        return faceDialog.dialog;
    }

    public FaceDialog(final Builder builder) {
        dialog = new Dialog(Builder.getContext(builder));
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the inflate and set steps.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(Builder.getContext(builder)).inflate(R.layout.face_dialog, null);
        dialog.setContentView(contentView);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The current window attributes are copied so that only width, height and gravity change.
        // The dialog fills the screen width, its height wraps the content, and it sits centered.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        TextView contentText = contentView.findViewById(R.id.abfl_dialog_content_text);
        Button positiveBtn = contentView.findViewById(R.id.abfl_dialog_positive_btn);
        Button negativeBtn = contentView.findViewById(R.id.abfl_dialog_negative_btn);

        contentText.setTextColor(Builder.getContentColor(builder));
        positiveBtn.setTextColor(Builder.getPositiveColor(builder));
        negativeBtn.setTextColor(Builder.getNegativeColor(builder));

        // TextUtils.isEmpty treats null as empty. Because contentText defaults to null, a dialog
        // built without setContentText shows no message line.
        if (TextUtils.isEmpty(Builder.getContentText(builder))) {
            contentText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) contentText, View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) contentText, View.VISIBLE);
            contentText.setText(Builder.getContentText(builder));
        }

        // positiveText defaults to "", so this button stays hidden unless setPositive is given
        // non-empty text. A click handler is attached only to a visible button.
        if (TextUtils.isEmpty(Builder.getPositiveText(builder))) {
            positiveBtn.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) positiveBtn, View.GONE);
        } else {
            positiveBtn.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) positiveBtn, View.VISIBLE);
            positiveBtn.setText(Builder.getPositiveText(builder));
            positiveBtn.setOnClickListener(new PositiveClickListener(FaceDialog.this, builder));
        }

        // The same rule applies to the negative button; its default text "" also hides it.
        if (TextUtils.isEmpty(Builder.getNegativeText(builder))) {
            negativeBtn.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) negativeBtn, View.GONE);
        } else {
            negativeBtn.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) negativeBtn, View.VISIBLE);
            negativeBtn.setText(Builder.getNegativeText(builder));
            negativeBtn.setOnClickListener(new NegativeClickListener(FaceDialog.this, builder));
        }

        // By default the back key cancels the dialog but a touch outside does not; setCancelable
        // changes both.
        dialog.setCancelable(Builder.isCancelable(builder));
        dialog.setCanceledOnTouchOutside(Builder.isCanceledOnTouchOutside(builder));

        // Constructing a FaceDialog displays it immediately; there is no separate show step.
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Fields default to a null message, empty button texts, non-null default listeners and colors
     * taken from resources in the constructor.
     */
    public static class Builder {
        public Context context;

        public String contentText;
        public int contentColor;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = false;

        public String positiveText = "";
        /**
         * The default listeners are non-null. If setPositive or setNegative is given null together
         * with non-empty text, a click reaches a null listener and throws NullPointerException.
         */
        public PositiveListener positiveListener = new DefaultPositiveListener(this);
        public int positiveColor;

        public String negativeText = "";
        public NegativeListener negativeListener = new DefaultNegativeListener(this);
        public int negativeColor;

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static int getContentColor(Builder builder) {
            return builder.contentColor;
        }

        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        public static boolean isCanceledOnTouchOutside(Builder builder) {
            return builder.canceledOnTouchOutside;
        }

        public static int getPositiveColor(Builder builder) {
            return builder.positiveColor;
        }

        public static int getNegativeColor(Builder builder) {
            return builder.negativeColor;
        }

        public static String getContentText(Builder builder) {
            return builder.contentText;
        }

        public static String getPositiveText(Builder builder) {
            return builder.positiveText;
        }

        public static PositiveListener getPositiveListener(Builder builder) {
            return builder.positiveListener;
        }

        public static String getNegativeText(Builder builder) {
            return builder.negativeText;
        }

        public static NegativeListener getNegativeListener(Builder builder) {
            return builder.negativeListener;
        }

        /**
         * The three colors are resolved from resources here; setColors replaces all three at once.
         */
        public Builder(final Context context) {
            this.context = context;
            this.contentColor = ContextCompat.getColor(context, R.color.ab_face_dialog_content);
            this.positiveColor = ContextCompat.getColor(context, R.color.ab_face_dialog_positive);
            this.negativeColor = ContextCompat.getColor(context, R.color.ab_face_dialog_negative);
        }

        /**
         * Each call creates and shows another dialog, so calling it twice shows two dialogs.
         */
        public FaceDialog build() {
            return new FaceDialog(this);
        }

        public Builder setContentText(final String contentText) {
            this.contentText = contentText;

            return this;
        }

        public Builder setCancelable(final boolean cancelable, final boolean canceledOnTouchOutside) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = canceledOnTouchOutside;

            return this;
        }

        /**
         * The text and listener are set together. An empty or null text hides the button and
         * leaves the listener unused.
         */
        public Builder setPositive(final String positiveText, final PositiveListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;

            return this;
        }

        public Builder setNegative(final String negativeText, final NegativeListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;

            return this;
        }

        public Builder setColors(final int contentColor, final int positiveColor, final int negativeColor) {
            this.contentColor = contentColor;
            this.positiveColor = positiveColor;
            this.negativeColor = negativeColor;

            return this;
        }

    }

    /**
     * Callbacks get the Android Dialog rather than FaceDialog, so they can dismiss it directly.
     */
    public interface PositiveListener {
        void onClick(Dialog dialog);
    }

    public interface NegativeListener {
        void onClick(Dialog dialog);
    }

}
