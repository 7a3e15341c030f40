/*
 * A password field with an eye icon on its right that toggles between hidden and plain text. The
 * constructor places the icon and installs PasswordVisibilityToggle as the default listener;
 * onTouchEvent treats touches in the rightmost 80 px as icon taps and passes the rest to EditText.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.u17.comic.phone.R;

/**
 * 密码框
 *
 */
public class PasswordEditText extends EditText {

    private BitmapDrawable eyeDrawable;
    private Context context;

    private OnEyeClickListener listener;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        eyeDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_regist_eye);

        // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws each drawable with the bounds it already has.
        eyeDrawable.setBounds(0, 0, eyeDrawable.getMinimumWidth(),eyeDrawable.getMinimumHeight());

        setCompoundDrawables(null, null, eyeDrawable, null);

        setListener(new PasswordVisibilityToggle(this));
    }

    /**
     * Package-private so the static toggle class can flip it; starts false.
     */
    boolean passwordShown = false;

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        // With the right drawable removed, the view behaves as a plain EditText.
        if (getCompoundDrawables()[2] == null) {
            return super.onTouchEvent(event);
        }

        // 右侧80像素内视为点击了眼睛图标
        float touchX = event.getX();
        // With a width of 600, touches with x strictly between 520 and 600 count as hitting the
        // icon.
        float validX = getWidth() - 80;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if ((touchX > validX)  && touchX < getWidth()) {
                    if (listener != null) {
                        // The down is consumed without calling EditText's handling, so tapping the
                        // icon only toggles visibility.
                        listener.onEyeClick();
                    }
                } else {
                    handled = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if ((touchX > validX) && touchX < getWidth()) {
                    // 在图标区域抬起时直接消费事件
                } else {
                    handled = super.onTouchEvent(event);
                }
            // Moves and any other actions return true without reaching EditText.
            default:
                break;
        }

        return handled;

    }

    public void setListener(OnEyeClickListener listener) {
        this.listener = listener;
    }

    public interface OnEyeClickListener {
        public void onEyeClick();
    }

    /** 点击眼睛图标：在明文与密码显示之间切换，光标留在末尾 */
    private static class PasswordVisibilityToggle implements OnEyeClickListener {
        private final PasswordEditText editText;

        PasswordVisibilityToggle(PasswordEditText editText) {
            this.editText = editText;
        }

        @Override
        public void onEyeClick() {
            editText.passwordShown = !editText.passwordShown;
            if (editText.passwordShown) {
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            editText.setSelection(editText.length());
        }
    }
}
