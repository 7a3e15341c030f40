/*
 * Lists purchased chapters in the built-in two-line layout; setData copies the data and redraws.
 * The first line is the chapter name. The second line is the price in 妖气币 followed by the purchase
 * date.
 */
package com.u17.phone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u17.core.util.DataTypeUtils;
import com.u17.phone.model.SubscribeChapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅详情中已购买的章节：章节名、价格与购买日期
 */
public class SubscribeChapterAdapter extends BaseAdapter {

    private final Context context;
    private final List<SubscribeChapter> chapters = new ArrayList<SubscribeChapter>();

    public SubscribeChapterAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SubscribeChapter> data) {
        chapters.clear();
        if (data != null) {
            chapters.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public SubscribeChapter getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the chapter id, so a chapter keeps the same id wherever it sits in the
        // list.
        return getItem(position).getChapterId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SubscribeChapter chapter = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(chapter.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(chapter.getPrice() + "妖气币  "
                + DataTypeUtils.getTimeMMDD(chapter.getBuyTime() * 1000L));
        return convertView;
    }
}
