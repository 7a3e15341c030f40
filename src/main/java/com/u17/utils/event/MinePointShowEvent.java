/*
 * No payload; the event type itself is the signal.
 */
package com.u17.utils.event;

public class MinePointShowEvent {

    public MinePointShowEvent() {
    }
    
}
