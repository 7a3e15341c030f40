/*
 * Marker class with no fields or logic; instances carry no data beyond their type.
 */
package com.u17.utils.event;

public class PushEnableForUpdateChangeEvent {
    public PushEnableForUpdateChangeEvent() {
    }
}
