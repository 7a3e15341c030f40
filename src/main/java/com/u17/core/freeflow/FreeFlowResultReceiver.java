/*
 * Receives the service's replies on the handler given at construction and forwards them to the
 * manager's current provider. A query result updates the stored subscription state, and a proxy
 * result tries to enable the proxy mapping; any other result code is ignored.
 */
package com.u17.core.freeflow;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class FreeFlowResultReceiver extends ResultReceiver {

    private FreeFlowManager manager;
    private FreeFlowProvider pendingHelper;
    FreeFlowProvider freeFlowHelper;

    public FreeFlowResultReceiver(Handler handler, FreeFlowManager manager) {
        super(handler);
        this.manager = manager;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        switch (resultCode) {
            case FreeFlowIntentService.OPERATOR_QUERY:
                // The helper is looked up when the result arrives, so the provider current at that
                // moment gets it; a null helper drops the result.
                freeFlowHelper = manager.getHelper();
                if (freeFlowHelper != null) {
                    freeFlowHelper.applySubscribeState(resultData);
                }
                break;

            case FreeFlowIntentService.OPERATOR_FETCH_PROXIES:
                freeFlowHelper = manager.getHelper();
                if (freeFlowHelper != null) {
                    freeFlowHelper.onSubscribeResult(resultData);
                }
                break;

        }
    }

}
