/*
 * Empty event with no fields; its type is the whole message.
 */
package com.u17.utils.event;

public class ForceRefreshBoutiqueEvent {

    public ForceRefreshBoutiqueEvent(){

    }
}
