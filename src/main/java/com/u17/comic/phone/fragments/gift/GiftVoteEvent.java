/*
 * Event object posted on EventBus that carries only an integer type.
 */
package com.u17.comic.phone.fragments.gift;

public class GiftVoteEvent {

	public int type;

	public GiftVoteEvent(int type) {
		this.type = type;
	}



}
