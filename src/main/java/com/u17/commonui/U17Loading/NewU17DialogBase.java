/*
 * Provides a themed two-button dialog. Its title, message, OK and cancel buttons, custom body,
 * listener and divider visibility are described by a SparseArray keyed by the TYPE constants.
 * DialogBuilder fills that array, substituting default text for empty strings, and create hands it
 * to the constructor. The dialog reads the array only in onCreate, after its layout is set. A
 * button tap dismisses the dialog and then reports to the stored listener.
 */
package com.u17.commonui.U17Loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.u17.commonui.R;

public class NewU17DialogBase extends Dialog implements View.OnClickListener{

    /**
     * Keys into the contents array; each key decides how bindItems binds its value.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_OK = 2;
    public static final int TYPE_CANCEL = 3;
    public static final int TYPE_LISTENER = 4;
    public static final int TYPE_CONTENT_VIEW = 5;
    public static final int TYPE_HIDE_DIVIDER = 6;

    private Context context;
    /**
     * Raw SparseArray mapping TYPE keys to Strings, a listener or a View. It is null when the
     * one-argument constructor is used, and then nothing is bound.
     */
    private SparseArray contents;
    protected DialogInterface.OnClickListener clickListener;

    public NewU17DialogBase(Context context) {
        super(context, R.style.u17comic_dialog_theme);
        this.context = context;
    }

    public NewU17DialogBase(Context context,SparseArray contents) {
        super(context, R.style.u17comic_dialog_theme);
        this.context = context;
        this.contents = contents;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindItems, because every branch looks up views inside it.
        setContentView(R.layout.new_u17_dialog_base);
        bindItems();
    }


    /**
     * Walks keys in ascending order. The title, content, OK and cancel views are found, made
     * visible and given their String value as text. The listener, custom view and divider keys act
     * without touching a text view.
     */
    private void bindItems(){
        if(contents == null || contents.size() == 0){
            return;
        }
        for(int i=0;i<contents.size();i++){

            View view = null;
            int key = contents.keyAt(i);
            Object tempValue = contents.get(key);

            switch (key){
                case TYPE_TITLE:
                    view = findViewById(R.id.id_dialog_title);
                    break;

                case TYPE_CONTENT:
                    view = findViewById(R.id.id_dialog_content_txt);
                    break;

                case TYPE_OK:
                    view = findViewById(R.id.id_bt_dialog_ok);
                    // Only buttons that have a key get this dialog as their click handler, so a
                    // button with no key never reaches onClick.
                    view.setOnClickListener(this);
                    break;

                case TYPE_CANCEL:
                    view = findViewById(R.id.id_bt_dialog_cancel);
                    view.setOnClickListener(this);

                    break;

                case TYPE_LISTENER:
                    if(tempValue instanceof DialogInterface.OnClickListener){
                        clickListener = (DialogInterface.OnClickListener) tempValue;
                    }
                    break;
                case TYPE_CONTENT_VIEW:
                    if(tempValue instanceof View){
                        // A View value replaces whatever the content root held; a value under this
                        // key that is not a View is ignored.
                        FrameLayout mContentRoot = (FrameLayout) findViewById(R.id.id_dialog_content_root);
                        mContentRoot.removeAllViews();
                        mContentRoot.addView((View) tempValue);
                    }
                    break;
                case TYPE_HIDE_DIVIDER:
                    View divide = findViewById(R.id.title_divide_line);
                    divide.setVisibility(View.GONE);
                    break;
            }

            // view stays null for the listener, custom view and divider keys, so the empty String
            // stored by hideTitleDivider is never set as text.
            if(null != view){
                view.setVisibility(View.VISIBLE);
                if(tempValue instanceof String){
                    ((TextView)view).setText((String) tempValue);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs. The listener receives the button's
        // resource id as its which argument, not a DialogInterface button constant.
        int viewId = v.getId();
        if (viewId == R.id.id_bt_dialog_ok) {
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(NewU17DialogBase.this, R.id.id_bt_dialog_ok);
            }

        } else if (viewId == R.id.id_bt_dialog_cancel) {
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(NewU17DialogBase.this, R.id.id_bt_dialog_cancel);
            }

        }
    }

    /**
     * Collects settings into a fresh SparseArray; calling a setter twice overwrites the earlier
     * value under the same key.
     */
    public static class DialogBuilder{
        private Context context;
        private SparseArray contents;

        public DialogBuilder(Context context){
            this.context = context;
            this.contents = new SparseArray();
        }

        public DialogBuilder setTitle(String title){
            // A null or empty title falls back to a default string, so a title key always carries
            // visible text.
            contents.put(TYPE_TITLE, TextUtils.isEmpty(title) ? "标题" :title);
            return this;
        }

        public DialogBuilder setContent(String content){
            contents.put(TYPE_CONTENT, TextUtils.isEmpty(content) ? "内容很丰富哦" :content);
            return this;
        }

        public DialogBuilder setOkText(String okText){
            contents.put(TYPE_OK, TextUtils.isEmpty(okText) ? "确定" :okText);
            return this;
        }

        public DialogBuilder setCancelText(String cancelText){
            contents.put(TYPE_CANCEL, TextUtils.isEmpty(cancelText) ? "取消" :cancelText);
            return this;
        }

        public DialogBuilder setListener(DialogInterface.OnClickListener listener){
            contents.put(TYPE_LISTENER, listener);
            return this;
        }

        public DialogBuilder setContentView2(View view){
            contents.put(TYPE_CONTENT_VIEW, view);
            return this;
        }

        /**
         * Stores a placeholder value; bindItems only cares that the key is present.
         */
        public DialogBuilder hideTitleDivider(){
            contents.put(TYPE_HIDE_DIVIDER, "");
            return this;
        }

        public NewU17DialogBase create(){
            // The builder's array is passed as is, so the builder and the dialog share it.
            return new NewU17DialogBase(context, contents);
        }
    }
}
