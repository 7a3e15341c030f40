/*
 * One page of coin gain records; all handling is inherited from TicketRecordCallback with the gain
 * fragment and page number.
 */
package com.u17.phone.ui.fragment;

/**
 * 妖气币获得记录的一页（与月票记录的处理相同）
 */
class IconRecordCallback extends TicketRecordCallback {

    IconRecordCallback(TicketGetFragment fragment, int pageNo) {
        super(fragment, pageNo);
    }
}
