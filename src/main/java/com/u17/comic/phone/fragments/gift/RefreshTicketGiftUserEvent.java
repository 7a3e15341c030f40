/*
 * Payload-free event; receiving its type alone is the refresh signal.
 */
package com.u17.comic.phone.fragments.gift;

public class RefreshTicketGiftUserEvent {

    public RefreshTicketGiftUserEvent() {

    }

}
