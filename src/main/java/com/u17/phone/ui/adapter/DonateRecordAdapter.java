/*
 * Fills RecordListAdapter rows for ticket records. The first line joins the comic name and count
 * with the unit from unit(), and the second line is the donate time. addData hands more records to
 * append.
 */
package com.u17.phone.ui.adapter;

import android.content.Context;

import com.u17.phone.model.TicketDonateRecord;

import java.util.List;

/**
 * 月票投递（或妖气币消费）记录：漫画名、数量与时间
 */
public class DonateRecordAdapter extends RecordListAdapter<TicketDonateRecord> {

    public DonateRecordAdapter(List<?> records, Context context, int type) {
        super(records, context, type);
    }

    public void addData(List<?> more) {
        append(more);
    }

    @Override
    protected CharSequence firstLine(TicketDonateRecord record) {
        return record.getComicName() + "  " + record.getTicketNum() + unit();
    }

    @Override
    protected CharSequence secondLine(TicketDonateRecord record) {
        return record.getDonateTime();
    }
}
