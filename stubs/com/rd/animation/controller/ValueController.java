// Stand-in for PageIndicatorView's animation value hub (com.rd.animation.controller.ValueController): the
// listener the indicator animations report their values to.
package com.rd.animation.controller;

import com.rd.animation.data.Value;

public class ValueController {

    public interface ValueUpdateListener {
        void onValueUpdated(Value value);
    }

    private ValueController() {
    }
}
