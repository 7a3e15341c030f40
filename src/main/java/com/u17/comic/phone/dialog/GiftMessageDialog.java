/*
 * Collects a short message to send with a gift, in a bottom-anchored dialog with a single text
 * field. setMessage decides whether its string becomes the field's hint or its editable text, and
 * it must be called before the first show because onCreate reads it. On dismissal, whether by
 * outside touch or the keyboard's Done action, the listener receives the EditText so it can read
 * what was typed. After each show, the field is focused and the soft keyboard is requested after a
 * short delay.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.commonui.dialog.BaseDialog;

public class GiftMessageDialog extends BaseDialog {

    /**
     * With MODE_HINT the message becomes the hint; any other mode value, such as MODE_TEXT,
     * pre-fills it as text.
     */
    public static final int MODE_HINT = 0;
    public static final int MODE_TEXT = 1;

    private EditText messageInput;
    private String message;
    private int unusedValue;
    private int mode;
    private OnSubmitListener listener;

    public GiftMessageDialog(Context context) {
        super(context);
        setWidthRatio(1.0);
    }

    public void setMessage(String message, int mode){
        this.message = message;
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout();
    }

    private void inflateLayout(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gift_edit_msg,null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        initViews(view);

        // The listener is read here during onCreate, so setListener must come before the first
        // show, or no submit is wired to dismissal.
        if ( listener != null ){
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // This fires on every dismissal, so the submitted field may be empty or left
                    // unchanged.
                    listener.onSubmit(messageInput);
                }
            });
        }
    }

    private void initViews(View view){
        messageInput = (EditText) view.findViewById(R.id.ev_send_gift_msg);
        if (mode == MODE_HINT){
            if (!TextUtils.isEmpty(message)){
                messageInput.setHint(message);
            }
        }else{
            if (!TextUtils.isEmpty(message)){
                messageInput.setText(message);
                // Puts the caret after the pre-filled text; for "hello" it lands at index 5. The
                // check keeps both selection ends within the message length first.
                if (messageInput.getSelectionStart() <= message.length() && messageInput.getSelectionEnd() <= message.length()){
                    messageInput.setSelection(message.length());
                }
            }
        }
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done closes the dialog, which then triggers the submit in the dismiss listener.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    dismissDialog();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();

        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(layoutParams);
        }


        // The focus request is posted 200 ms later on the app-wide handler instead of running
        // inside show().
        U17App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestInputFocus();
            }
        },200);
    }

    public void setListener(OnSubmitListener listener){
        this.listener = listener;
    }

    public interface OnSubmitListener{
        void onSubmit(EditText input);
    }

    private void requestInputFocus(){
        // Returns quietly if onCreate has not yet found the field.
        if (messageInput == null){
            return;
        }
        messageInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);  //弹出键盘

        imm.showSoftInput(messageInput, 0);
    }

    /**
     * Disables the field before hiding the keyboard, so it cannot take focus or input again
     * afterwards.
     */
    private void hideKeyboard(){
        if (messageInput == null){
            return;
        }
        messageInput.setFocusableInTouchMode(false);
        messageInput.setEnabled(false);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
