/*
 * Binds TicketListItem entries to the platform's two-line list row, with the comic name on top and
 * the number of tickets that can be cast below.
 */
package com.u17.phone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u17.phone.model.TicketListItem;

import java.util.List;

/**
 * 可投月票的漫画列表：漫画名与可投的月票数
 */
public class TicketListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * May be null; getCount then reports 0 rows, so the list shows empty instead of failing.
     */
    private final List<TicketListItem> items;

    public TicketListAdapter(Context context, List<TicketListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public TicketListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the comic id, so it follows the comic rather than the position.
        return getItem(position).getComicId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list passes one and inflates simple_list_item_2 only for
        // new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TicketListItem item = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("可投 " + item.getTicketNum() + " 张月票");
        return convertView;
    }
}
