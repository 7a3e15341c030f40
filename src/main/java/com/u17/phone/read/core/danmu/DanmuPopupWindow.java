/*
 * Shows a full-screen, transparent popup that holds a text editor, a commit button and a vent
 * toggle, and hands the user's actions to a DanmuNotifyControl set from outside. A commit can come
 * from the button or from the keyboard's Done action. Both hide the keyboard and then pass the
 * editor itself to onCommit, so the listener reads the text. A tap on the toggle flips ventOn,
 * swaps its icon, logs an analytics event and reports the new state. A tap on the surrounding
 * match layout hides the keyboard and dismisses the window.
 */
package com.u17.phone.read.core.danmu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.u17.read.core.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 一个简单的弹框, 专门处理输入如吐槽等可以出现pop window的场景
 */
public class DanmuPopupWindow extends PopupWindow {
    /**
     * Kept for the system services (layout inflater, input method manager) and for the analytics
     * calls in the toggle listener.
     */
    private Context context;

    private View matchLayout;

    private ImeEditView inputEditor;

    private TextView commitButton;

    private TextView ventToggle;

    private boolean ventOn;

    /**
     * While this is null, the commit button and the Done action do nothing, not even hide the
     * keyboard, though the toggle still flips locally.
     */
    private DanmuNotifyControl notifyControl;

    /**
     * Unlike a tap on the toggle, this updates the state and the icon without calling
     * onVentToggled, so it suits syncing the state from outside.
     */
    public void setVentOn(boolean ventOn) {
        this.ventOn = ventOn;
        if (null != ventToggle) {
            this.ventToggle.setBackgroundResource(ventOn ? R.mipmap.icon_vent_on : R.mipmap.icon_vent_off);
        }
    }

    public DanmuPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so the root's own layout size is not used; the
        // window size comes from the MATCH_PARENT width and height set below.
        View view = inflater.inflate(R.layout.popupwindow_danmu_shell, null);
        matchLayout = view.findViewById(R.id.id_match_layout_view);
        inputEditor = (ImeEditView) view.findViewById(R.id.id_content_editor);
        commitButton = (TextView) view.findViewById(R.id.id_content_commit);
        ventToggle = (TextView) view.findViewById(R.id.id_display_or_gone);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        // The window resizes above the soft keyboard, which keeps the editor row visible while
        // typing.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setOutsideTouchable(true);
        //设置触摸事件
        bindListeners();
    }

    private void bindListeners() {
        // Returning false lets the back key go on to the popup's default handling once the
        // keyboard is hidden.
        getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //hide soft input
                    hideKeyboard();
                }
                return false;
            }
        });
        //设置触摸事件
        matchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.id_match_layout_view) {
                    //hide softInput
                    hideKeyboard();
                    dismiss();
                }
                return false;
            }
        });
        //吐槽视图
        ventToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ventOn) {
                    ventToggle.setBackgroundResource(R.mipmap.icon_vent_off);
                    MobclickAgent.onEvent(context, "read_page_venting_close_V3");
                } else {
                    ventToggle.setBackgroundResource(R.mipmap.icon_vent_on);
                    MobclickAgent.onEvent(context, "read_page_venting_open_V3");
                }
                ventOn = !ventOn;
                if (null != notifyControl) {
                    notifyControl.onVentToggled(ventOn);
                }
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != notifyControl) {
                    hideKeyboard();
                    notifyControl.onCommit(inputEditor);
                }
            }
        });
        inputEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard();
                }
            }
        });
        // Only IME_ACTION_DONE is consumed, and it returns true even when no listener is set;
        // other actions return false and keep their default behaviour.
        inputEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean press = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (null != notifyControl) {
                        hideKeyboard();
                        notifyControl.onCommit(inputEditor);
                    }
                    press = true;
                }
                return press;
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(inputEditor.getWindowToken(), 0);
    }

    /**
     * Asks the input method to show the keyboard for the editor; flags 0 make this an explicit
     * request.
     */
    public void showKeyboard() {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        im.showSoftInput(inputEditor, 0);
    }

    /**
     * Receives the popup's two user actions: the new vent state after each toggle tap, and the
     * editor on each commit.
     */
    public interface DanmuNotifyControl {

        void onVentToggled(boolean on);

        void onCommit(ImeEditView inputEditor);

    }

    public void setNotifyControl(DanmuNotifyControl notifyControl) {
        this.notifyControl = notifyControl;
    }

}
