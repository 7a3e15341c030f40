/*
 * Carries nothing; posting an instance is the whole signal.
 */
package com.u17.utils.event;

public class PayEvent {

    public PayEvent() {
    }
}
