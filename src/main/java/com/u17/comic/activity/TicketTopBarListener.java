/*
 * Ticket screen top bar; all click handling comes from BackTopBarListener.
 */
package com.u17.comic.activity;

/**
 * 顶栏左键返回
 */
class TicketTopBarListener extends BackTopBarListener {

	TicketTopBarListener(TicketActivity activity) {
		super(activity);
	}
}
