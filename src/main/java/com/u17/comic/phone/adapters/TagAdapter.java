/*
 * Adapter for list-style widgets that shows each GetTagBase item's getTag() text in one TextView
 * per row. Subclasses choose the row layout and the TextView inside it through getItemLayoutId and
 * getTextViewId. Items live in an internal list that setItems and resetItems replace before
 * calling notifyDataSetChanged.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u17.loader.entitys.GetTagBase;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T extends GetTagBase> extends BaseAdapter {

    private final Context context;
    private final List<T> items;

    public TagAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Returns the live internal list rather than a copy, so edits made through it skip
     * notifyDataSetChanged until a later setItems call.
     */
    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView;
        // Reuses the recycled row when one is given and inflates a new row only when convertView
        // is null; the text is set in both cases.
        if (convertView == null) {
            itemView = inflater.inflate(getItemLayoutId(), parent, false);
        } else {
            itemView = convertView;
        }
        TextView tag = (TextView) itemView.findViewById(getTextViewId());
        tag.setText(items.get(position).getTag());
        return itemView;
    }

    public abstract int getTextViewId();

    public abstract int getItemLayoutId();

    /**
     * Clears first and then copies, so the new list fully replaces the old contents. A null
     * itemList throws from addAll after the old items are already cleared.
     */
    public void setItems(List<T> itemList){
        this.items.clear();
        this.items.addAll(itemList);
        this.notifyDataSetChanged();
    }

    /**
     * Has the same effect as setItems, because setItems clears the list again before copying.
     */
    public void resetItems(List<T> itemList){
        this.items.clear();
        setItems(itemList);
    }

}
