/*
 * An EditText that can show a clear icon at its right end and treat touches in the rightmost 80 px
 * as a clear request, which showClearButton wires to empty the text. While the icon is shown,
 * touches elsewhere still get normal EditText handling.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.u17.comic.phone.R;

public class SearchEditText extends EditText  {

    private BitmapDrawable clearIcon;
    private OnClearListener clearListener;
    private Context context;

    boolean touchEnabled = true;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        clearIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_search_edittext_clear);
        clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(), clearIcon.getMinimumHeight());
    }

    public void showClearButton() {
        setCompoundDrawables(null, null, clearIcon, null);
       // Icon and listener are set and cleared together by this method and hideClearButton.
       setListener(new ClearButtonClickListener(this));
    }

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(this.getWindowToken(),0);
    }

    public void hideClearButton() {
        setCompoundDrawables(null, null, null, null);
        setListener(null);
    }

    /**
     * This overloads rather than overrides EditText.setText, so only calls with a String-typed
     * argument land here; those put the cursor after the last character.
     */
    public void setText(String text) {
        super.setText(text);
        Editable e = getText();
        if (e != null && e instanceof Spannable)
            Selection.setSelection(e, e.length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] == null && touchEnabled)
            return super.onTouchEvent(event);
        float eventX = event.getX();
        // The clear zone is a fixed 80 px from the right edge, not the icon's real width; on a 600
        // px wide field, x between 520 and 600 counts.
        float startX = getWidth() - 80;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchEnabled = true;
                if (eventX > startX && eventX < getWidth()) {
                    if(clearListener != null){
                        // Clearing fires on ACTION_DOWN and the event is consumed, so that tap
                        // gives the field no focus or cursor move.
                        clearListener.onClear();
                    }

                } else {
                    return super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                touchEnabled = true;
                // An ACTION_UP inside the zone is swallowed along with its ACTION_DOWN; actions
                // other than down and up are consumed without default handling.
                if (eventX > startX && eventX < getWidth()) {

                } else {
                    return super.onTouchEvent(event);
                }
                break;
        }
        return true;
    }

    public void setListener(OnClearListener onClearListener) {
        this.clearListener = onClearListener;
    }

    public interface OnClearListener {
        void onClear();
    }

    /** 点击清除图标：清空输入内容 */
    private static class ClearButtonClickListener implements OnClearListener {
        private final SearchEditText editText;

        ClearButtonClickListener(SearchEditText editText) {
            this.editText = editText;
        }

        @Override
        public void onClear() {
            editText.setText("");
        }
    }

}
