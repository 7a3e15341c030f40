/*
 * One page of coin spending records; all handling is inherited from TicketRecordCallback with the
 * donate fragment and page number.
 */
package com.u17.phone.ui.fragment;

/**
 * 妖气币消费记录的一页（与月票投递记录的处理相同）
 */
class CoinRecordCallback extends TicketRecordCallback {

    CoinRecordCallback(TicketDonateFragment fragment, int pageNo) {
        super(fragment, pageNo);
    }
}
