/*
 * Marker event with no fields or behavior beyond its class.
 */
package com.u17.utils.event;

public class RefreshComicRealAfterUserVipTicketEvent {

    public RefreshComicRealAfterUserVipTicketEvent() {
    }
}
