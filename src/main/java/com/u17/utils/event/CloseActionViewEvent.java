/*
 * Holds no data, so an instance signals only by its type.
 */
package com.u17.utils.event;

public class CloseActionViewEvent {

    public CloseActionViewEvent() {
    }

}
