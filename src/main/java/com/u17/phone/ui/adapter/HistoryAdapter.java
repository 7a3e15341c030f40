/*
 * Shows reading history entries in the built-in two-line list layout. setData copies the entries
 * into the adapter's own list, so later changes to the caller's list do not reach it. The first
 * line is the comic name. The second line joins a chapter part and a read-date part, and either
 * part may be absent.
 */
package com.u17.phone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u17.core.util.DataTypeUtils;
import com.u17.phone.db.entity.FavoriteHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读记录：漫画名，读到的章节与阅读日期
 */
public class HistoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<FavoriteHistoryItem> items = new ArrayList<FavoriteHistoryItem>();

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FavoriteHistoryItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FavoriteHistoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        Integer id = getItem(position).getId();
        // An item without an id falls back to its position, so only items that carry an id keep
        // the same row id when the list order changes.
        return id == null ? position : id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        FavoriteHistoryItem item = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getComicName());
        // Both parts present give "读到：" plus the chapter name, then two spaces and the getTimeMMDD
        // text. A null chapter leaves only the two-space-led date, and a null read time drops the
        // date.
        String time = item.getReadTime() == null ? "" : "  " + DataTypeUtils.getTimeMMDD(item.getReadTime());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                (item.getChapterName() == null ? "" : "读到：" + item.getChapterName()) + time);
        return convertView;
    }
}
