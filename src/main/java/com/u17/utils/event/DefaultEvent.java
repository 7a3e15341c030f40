/*
 * Has no fields; an instance carries meaning only through its class.
 */
package com.u17.utils.event;

public class DefaultEvent {

    public DefaultEvent() {
    }
    
}
