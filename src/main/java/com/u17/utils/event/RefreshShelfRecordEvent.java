/*
 * Holds no fields; only its class conveys the event.
 */
package com.u17.utils.event;

public class RefreshShelfRecordEvent {

    public RefreshShelfRecordEvent() {
    }
}
