/*
 * Shows related recommendations by name as padded, centered, single-line TextViews built in code.
 * Each row's id is the recommendation's comic id. The constructor and setData copy the given list,
 * with null treated as empty, and only setData redraws.
 */
package com.u17.phone.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u17.phone.model.RelatedRecommend;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关推荐的漫画名（标签），视图可由 SearchRelateGrid 回收再用
 */
public class RecyclingListAdapter extends BaseAdapter {

    private final Context context;
    private final List<RelatedRecommend> recommends = new ArrayList<RelatedRecommend>();

    public RecyclingListAdapter(List<RelatedRecommend> recommends, Context context) {
        this.context = context;
        if (recommends != null) {
            this.recommends.addAll(recommends);
        }
    }

    public void setData(List<RelatedRecommend> data) {
        recommends.clear();
        if (data != null) {
            recommends.addAll(data);
        }
        notifyDataSetChanged();
    }

    public RelatedRecommend getRecommend(int position) {
        return recommends.get(position);
    }

    @Override
    public int getCount() {
        return recommends.size();
    }

    @Override
    public RelatedRecommend getItem(int position) {
        return recommends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Two entries for the same comic report the same row id.
        return getItem(position).getComicId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled TextView is reused whatever it showed before; padding, gravity and
        // single-line mode are reset on each bind, so it ends up styled like a fresh view.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // This gives 8dp horizontal and 4dp vertical padding, for example 24px by 12px at density
        // 3.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setText(getItem(position).getName());
        return view;
    }
}
