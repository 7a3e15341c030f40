/*
 * Supplies the two text lines of each ticket or coin gain row to RecordListAdapter: the source
 * with the gained amount, then the time.
 */
package com.u17.phone.ui.adapter;

import android.content.Context;

import com.u17.phone.model.TicketGetRecords;

import java.util.List;

/**
 * 月票（或妖气币）获得记录：来源、数量与时间
 */
public class TicketGetAdapter extends RecordListAdapter<TicketGetRecords> {

    public TicketGetAdapter(List<?> records, Context context, int type) {
        super(records, context, type);
    }

    public void appendData(List<?> more) {
        append(more);
    }

    @Override
    protected CharSequence firstLine(TicketGetRecords record) {
        // Source, two spaces, a plus sign, the count, then unit(); a count of 3 reads "<source>
        // +3<unit>".
        return record.getSource() + "  +" + record.getTicketGetNum() + unit();
    }

    @Override
    protected CharSequence secondLine(TicketGetRecords record) {
        return record.getTicketGetTime();
    }
}
