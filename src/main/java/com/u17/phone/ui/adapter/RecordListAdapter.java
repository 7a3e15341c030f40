/*
 * Base class for two-line record lists. It holds the records, lets subclasses append later pages,
 * and fills each row from the subclass's firstLine and secondLine. The type given at construction
 * decides the unit word that unit() returns for subclasses.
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
 * 月票、妖气币记录列表的基类：每行两行文字，可以追加下一页
 *
 * @param <T> 记录的类型
 */
abstract class RecordListAdapter<T> extends BaseAdapter {

    protected final Context context;
    /** 5002 月票，其他为妖气币 */
    protected final int type;
    private final List<T> records = new ArrayList<T>();

    @SuppressWarnings("unchecked")
    RecordListAdapter(List<?> records, Context context, int type) {
        this.context = context;
        this.type = type;
        if (records != null) {
            this.records.addAll((List<T>) records);
        }
    }

    @SuppressWarnings("unchecked")
    protected void append(List<?> more) {
        if (more != null) {
            records.addAll((List<T>) more);
            notifyDataSetChanged();
        }
    }

    /** 记录的单位："张月票" 或 "妖气币" */
    protected String unit() {
        return type == 5002 ? "张月票" : "妖气币";
    }

    protected abstract CharSequence firstLine(T record);

    protected abstract CharSequence secondLine(T record);

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public T getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        T record = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(firstLine(record));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(secondLine(record));
        return convertView;
    }
}
