/*
 * Empty event class posted on the EventBus after a ticket or VIP gift succeeds.
 */
package com.u17.comic.phone.fragments.gift;

public class TicketGiftEvent {
}
