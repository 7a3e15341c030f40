/*
 * Contains no state; only the class identity is passed along.
 */
package com.u17.utils.event;

public class FreeFlowOrderStateConfirmEvent {


    public FreeFlowOrderStateConfirmEvent() {

    }

}
