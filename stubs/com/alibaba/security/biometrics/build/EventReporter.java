// Stand-in for Alibaba face-liveness SDK's event log (com.alibaba.security.biometrics.build.EventReporter): events are
// only logged.
package com.alibaba.security.biometrics.build;

import android.content.Context;

import com.alibaba.security.common.log.Logging;

public final class EventReporter {

    private EventReporter() {
    }

    public static void report(Context context, int eventId) {
        Logging.d("EventReporter", "event " + eventId);
    }
}
