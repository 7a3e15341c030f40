// Stand-in for the JuHe ad SDK's pass-through dispatcher (com.talmetec.sdk.service.ad.PassThroughDispatcherImpl):
// leaves every event to the view's own handling.
package com.talmetec.sdk.service.ad;

import com.talmetec.sdk.view.strategy.TouchEventStrategy;

class PassThroughDispatcherImpl implements ITouchEventDispatcher {

    @Override
    public CallResult dispatchTouchEvent(TouchEventStrategy strategy) {
        return CallResult.CALL_SUPER;
    }
}
