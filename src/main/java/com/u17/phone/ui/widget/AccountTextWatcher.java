/*
 * Keeps a SearchEditText's clear button in step with its text: after each change the button is
 * hidden when the text is null or empty and shown otherwise, while the other two TextWatcher
 * callbacks do nothing.
 */
package com.u17.phone.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 帐号、密码输入框：有内容时显示清除按钮，没有内容时隐藏
 */
public class AccountTextWatcher implements TextWatcher {

    private final SearchEditText editText;

    public AccountTextWatcher(SearchEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null || s.length() == 0) {
            editText.hideClearButton();
        } else {
            editText.showClearButton();
        }
    }
}
