/*
 * On a SIM state change broadcast, clears the free-data state held by FreeFlowManager and starts
 * its check again.
 */
package com.u17.comic.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.core.freeflow.FreeFlowManager;

/**
 * SIM卡状态变化：保存的手机号和运营商不再可信，清掉后重新查询免流量状态。
 */
public class SimChangeReceiver extends BroadcastReceiver {

    public static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called before the action filter, so VdsAgent sees every broadcast this receiver gets.
        VdsAgent.onBroadcastReceiver(this, context, intent);
        if (intent == null || !ACTION_SIM_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // Uses the application context, which outlives this call. reset runs before initFreeFlow
        // so that the new check starts from cleared state.
        FreeFlowManager freeFlowManager = FreeFlowManager.getInstance(context.getApplicationContext());
        freeFlowManager.reset();
        freeFlowManager.initFreeFlow();
    }
}
