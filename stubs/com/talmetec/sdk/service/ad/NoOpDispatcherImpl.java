// Stand-in for the JuHe ad SDK's inert dispatcher (com.talmetec.sdk.service.ad.NoOpDispatcherImpl): takes no event.
package com.talmetec.sdk.service.ad;

import com.talmetec.sdk.view.strategy.TouchEventStrategy;

class NoOpDispatcherImpl implements ITouchEventDispatcher {

    @Override
    public CallResult dispatchTouchEvent(TouchEventStrategy strategy) {
        return CallResult.CALL_ABORT;
    }
}
