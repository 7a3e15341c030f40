/*
 * Replaces the page-state error layout so that a custom error resource can be used, with its retry
 * button wired to the error listener.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.commonui.pageState.PageStateLayout;

/**
 * 地址管理：单独的State布局
 */
public class AddressManagePageStateLayout extends PageStateLayout {
    public AddressManagePageStateLayout(Context context) {
        super(context);
    }

    public AddressManagePageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ViewGroup createErrorLayout(int resId) {
        // The decision uses the errorResId field, not the resId argument. The stock error layout
        // goes to the superclass, any other positive id is inflated here, and zero or a negative
        // id gives no error layout.
        if (errorResId > 0){
            if(errorResId == R.layout.layout_page_state_error){
                return super.createErrorLayout(resId);
            }
            ViewGroup layout = (ViewGroup) inflater.inflate(errorResId, this, false);
            View btnNoNet = layout.findViewById(R.id.btn_no_net);
            if(btnNoNet != null && errorClickListener != null){
                btnNoNet.setOnClickListener(errorClickListener);
            }
            return layout;
        }
        return null;
    }
}
