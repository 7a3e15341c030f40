/*
 * Stateless signal; no fields accompany the event type.
 */
package com.u17.utils.event;

public class SubscribeEvent {

    public SubscribeEvent() {
    }
}
