/*
 * A FragmentTabHost whose tab switching and window attachment swallow the IllegalStateException
 * raised when a fragment transaction is committed after the Activity saved its state. The stack
 * trace is printed and the view carries on instead of crashing.
 */
package com.u17.commonui;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * FragmentTabHost 在 Activity 保存状态之后切换 tab 时会提交 Fragment 事务而抛出 IllegalStateException，
 * 这里捕获该异常，切换在下次可见时由 FragmentTabHost 自己补上。
 */
public class CheckStateLossFragmentTabHost extends FragmentTabHost {

    public CheckStateLossFragmentTabHost(Context context) {
        super(context);
    }

    public CheckStateLossFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTabChanged(String tabId) {
        try {
            super.onTabChanged(tabId);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Attaching to the window also runs a fragment transaction for the current tab, so the
        // same exception is caught here.
        try {
            super.onAttachedToWindow();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
