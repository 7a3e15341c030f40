/*
 * Lists search-history keywords one per row in the built-in single-line layout. The constructor
 * and setData both copy into an internal list, with null treated as empty, and only setData
 * redraws.
 */
package com.u17.phone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史的关键字
 */
public class HistorySearchAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> items = new ArrayList<String>();

    public HistorySearchAdapter(List<String> items, Context context) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setData(List<String> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public String getHistoryItem(int position) {
        // Same as getItem; both index the internal copy and throw for positions outside it.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
