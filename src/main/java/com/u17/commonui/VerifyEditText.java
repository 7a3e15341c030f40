/*
 * Numeric code field limited to CODE_LENGTH characters. init, run by every constructor, sets the
 * input type, the length filter and a text watcher that reports each change to the listener:
 * complete at exactly CODE_LENGTH characters, incomplete otherwise.
 */
package com.u17.commonui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

/**
 * 验证码输入框：只能输入数字，输满 CODE_LENGTH 位或不再满位时通知 InputCompleteListener
 */
public class VerifyEditText extends AppCompatEditText {

    /** 验证码位数 */
    public static final int CODE_LENGTH = 6;

    private InputCompleteListener inputCompleteListener;

    public interface InputCompleteListener {
        /** 输满 CODE_LENGTH 位 */
        void onInputComplete(VerifyEditText editText, String content);

        /** 内容改变后不足 CODE_LENGTH 位 */
        void onInputIncomplete();
    }

    public VerifyEditText(Context context) {
        super(context);
        init();
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerifyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Replaces any filters from XML; a longer paste is cut to CODE_LENGTH, so the length can
        // never exceed it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made while no listener is set are not reported later.
                if (inputCompleteListener == null) {
                    return;
                }
                // Reported on every change, not just on transitions: replacing one digit of a full
                // code gives onInputIncomplete then onInputComplete, and each edit below full
                // length repeats onInputIncomplete.
                if (s.length() == CODE_LENGTH) {
                    inputCompleteListener.onInputComplete(VerifyEditText.this, s.toString());
                } else {
                    inputCompleteListener.onInputIncomplete();
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    /** 已输入的验证码 */
    public String getContent() {
        // Returns an empty string instead of null.
        return getText() == null ? "" : getText().toString();
    }

    /** 获取焦点并弹出键盘 */
    public void focusInput() {
        // Focus comes first because the keyboard is requested for this view.
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
