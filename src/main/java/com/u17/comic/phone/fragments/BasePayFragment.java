/*
 * Base for payment fragments, giving checked access to the host payment activity.
 */
package com.u17.comic.phone.fragments;

import android.support.v4.app.FragmentActivity;

import com.u17.comic.phone.activitys.PayActivity;
import com.u17.commonui.BaseFragment;

public class BasePayFragment extends BaseFragment {

    /**
     * Returns null when detached, hosted elsewhere or finishing, so callers must check.
     */
    public PayActivity getPayActivity() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof PayActivity) || activity.isFinishing()) {
            return null;
        }
        PayActivity payActivity = (PayActivity) activity;
        return payActivity;
    }
}
