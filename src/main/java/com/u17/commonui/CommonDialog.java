/*
 * Dialog whose contents are driven by a SparseArray keyed by the TYPE_ constants. Builder fills
 * that array and swaps empty strings for fixed placeholder text. onCreate inflates the base
 * layout, then applyItems walks the array to set texts, wire buttons, install a listener or custom
 * view, or hide the divider. Clicking OK or Cancel dismisses the dialog and forwards the button's
 * view id to the listener. show and dismiss do nothing unless the context is a BaseActivity that
 * is not finishing, and VdsAgent is told of visibility changes, clicks and showing.
 */
package com.u17.commonui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    /**
     * Keys of the items array. Each key selects one view or behaviour in applyItems, and the value
     * type it expects differs: String, listener or View.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_OK = 2;
    public static final int TYPE_CANCEL = 3;
    public static final int TYPE_LISTENER = 4;
    public static final int TYPE_CUSTOM_VIEW = 5;
    public static final int TYPE_HIDE_DIVIDER = 6;

    private Context context;
    protected DialogInterface.OnClickListener clickListener;
    /**
     * Null when the one-argument constructor is used. The dialog then shows the base layout
     * exactly as inflated.
     */
    private SparseArray items;

    public CommonDialog(Context context) {
        super(context, R.style.u17comic_dialog_theme);
        this.context = context;
    }

    public CommonDialog(Context context, SparseArray items) {
        super(context, R.style.u17comic_dialog_theme);
        this.context = context;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before applyItems, because applyItems finds its views by id.
        setContentView(R.layout.new_u17_dialog_base);
        applyItems();
    }

    private void applyItems() {
        if (items == null || items.size() == 0) {
            return;
        }
        // SparseArray keeps its keys in ascending order, so entries are applied from title through
        // to hide divider.
        for (int i = 0; i < items.size(); i++) {
            int key = items.keyAt(i);
            Object value = items.get(key);
            TextView view = null;
            switch (key) {
                case TYPE_TITLE:
                    view = (TextView) findViewById(R.id.id_dialog_title);
                    break;

                case TYPE_CONTENT:
                    view = (TextView) findViewById(R.id.id_dialog_content_txt);
                    break;

                case TYPE_OK:
                    view = (TextView) findViewById(R.id.id_bt_dialog_ok);
                    // A button gets this dialog as its click listener only when its key is present
                    // in items.
                    view.setOnClickListener(this);
                    break;

                case TYPE_CANCEL:
                    view = (TextView) findViewById(R.id.id_bt_dialog_cancel);
                    view.setOnClickListener(this);
                    break;

                case TYPE_LISTENER:
                    // A value of any other type is ignored, and no listener is set.
                    if (value instanceof DialogInterface.OnClickListener) {
                        clickListener = (DialogInterface.OnClickListener) value;
                    }
                    break;

                case TYPE_CUSTOM_VIEW:
                    if (value instanceof View) {
                        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.id_dialog_content_root);
                        // Removes whatever the root held before adding the given view. A view that
                        // already has a parent would make addView throw.
                        frameLayout.removeAllViews();
                        frameLayout.addView((View) value);
                    }
                    break;
                case TYPE_HIDE_DIVIDER:
                    // The value is ignored for this key. Only the key's presence matters.
                    View v = findViewById(R.id.title_divide_line);
                    v.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(v, View.GONE);
                    break;
            }
            // view is set only for the title, content, OK and cancel keys. Those views are made
            // visible, and their text changes only when the value is a String.
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(view, View.VISIBLE);
                if (value instanceof String) {
                    view.setText((String) value);
                }
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.id_bt_dialog_ok) {
            // The dialog is dismissed first, then the listener is called. The listener's which
            // argument is the button's view id, not a DialogInterface button constant, so callers
            // must compare it against these R.id values.
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(CommonDialog.this, R.id.id_bt_dialog_ok);
            }
        } else if (id == R.id.id_bt_dialog_cancel) {
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(CommonDialog.this, R.id.id_bt_dialog_cancel);
            }
        }
    }

    @Override
    public void show() {
        // Showing is refused for any context that is not a BaseActivity, such as an application
        // context, and for a finishing activity, whose window may no longer accept a dialog.
        if (!(context instanceof BaseActivity) || ((BaseActivity) context).isFinishing()) {
            return;
        }
        // The isShowing check turns repeated show calls into no-ops.
        if (!isShowing()) {
            super.show();
            VdsAgent.showDialog(this);
        }
    }

    @Override
    public void dismiss() {
        // Because of the same guard, dismissing does nothing for a non-BaseActivity context. This
        // includes the dismiss done by the OK and Cancel buttons.
        if (!(context instanceof BaseActivity) || ((BaseActivity) context).isFinishing()) {
            return;
        }
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Collects the dialog's items. Each setter replaces any earlier value for its key, and build
     * hands this same array to the new dialog.
     */
    public static class Builder {
        private Context context;
        private SparseArray items;

        public Builder(Context context) {
            this.context = context;
            items = new SparseArray<>();
        }

        public Builder setTitle(String title) {
            // A null or empty title is replaced with a fixed placeholder. The other text setters
            // below do the same with their own defaults.
            items.put(TYPE_TITLE, TextUtils.isEmpty(title) ? "标题" : title);
            return this;
        }

        public Builder setContent(String content) {
            items.put(TYPE_CONTENT, TextUtils.isEmpty(content) ? "内容很丰富哦" : content);
            return this;
        }

        public Builder setOkText(String text) {
            items.put(TYPE_OK, TextUtils.isEmpty(text) ? "确定" : text);
            return this;
        }

        public Builder setCancelText(String text) {
            items.put(TYPE_CANCEL, TextUtils.isEmpty(text) ? "取消" : text);
            return this;
        }

        public Builder setListener(DialogInterface.OnClickListener listener) {
            items.put(TYPE_LISTENER, listener);
            return this;
        }

        public Builder setCustomView(View view) {
            items.put(TYPE_CUSTOM_VIEW, view);
            return this;
        }

        public Builder hideDivider() {
            // The empty string only marks the key as present. applyItems reads no value for it.
            items.put(TYPE_HIDE_DIVIDER, "");
            return this;
        }

        public CommonDialog build() {
            return new CommonDialog(context, items);
        }
    }

}
