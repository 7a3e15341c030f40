/*
 * Empty event class posted on the EventBus after a successful coin gift.
 */
package com.u17.comic.phone.fragments.gift;

public class CoinGiftEvent {
}
