/*
 * Shows hot search tags as padded, centered, single-line TextViews built in code. setData keeps at
 * most maxCount of the tags it receives. The limit is applied once when data arrives, not in
 * getCount.
 */
package com.u17.phone.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u17.phone.model.HotTagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索标签，最多显示 maxCount 个
 */
public class HotSearchAdapter extends BaseAdapter {

    private final Context context;
    private final int maxCount;
    private final List<HotTagItem> tags = new ArrayList<HotTagItem>();

    public HotSearchAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    public void setData(List<HotTagItem> data) {
        tags.clear();
        if (data != null) {
            // With maxCount 10 and 25 tags, only the first 10 are kept; a list of 10 or fewer is
            // copied whole.
            tags.addAll(data.size() > maxCount ? data.subList(0, maxCount) : data);
        }
        notifyDataSetChanged();
    }

    public HotTagItem getTagItem(int position) {
        return tags.get(position);
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public HotTagItem getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is not a TextView is ignored and a fresh TextView is created.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Padding is recomputed on every bind: 8dp on the sides and half that on top and bottom,
        // for example 16px and 8px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setText(getItem(position).getName());
        return view;
    }
}
