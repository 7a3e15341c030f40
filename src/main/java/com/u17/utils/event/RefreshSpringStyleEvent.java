/*
 * Empty marker; receivers can tell it apart only by its type.
 */
package com.u17.utils.event;

public class RefreshSpringStyleEvent {

    public RefreshSpringStyleEvent() {
    }

}
