/*
 * Shows classify search hints as a single-type RecyclerView list, inflating one layout per row and
 * setting its text to the hint item's name.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.viewholders.ClassifySearchHintViewHolder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.loader.entitys.ClassifySearchHintItem;

/**
 * 分类-搜索提示的适配器
 */
public class ClassifySearchHintRecyclerViewAdapter extends HFRecyclerViewAdapter {
    private Context context;

    public ClassifySearchHintRecyclerViewAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemType(int position) {
        // Every row has the same type, so createItemViewHolder ignores the type it is given.
        return 1;
    }

    public ClassifySearchHintViewHolder createItemViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(context).inflate(R.layout.classify_search_hint_item, parent, false);
        return new ClassifySearchHintViewHolder(v);
    }

    public void bindItem(ClassifySearchHintViewHolder holder, int position) {
        ClassifySearchHintItem item = (ClassifySearchHintItem) getItem(position);
        // With a null item the recycled holder keeps whatever text it showed before.
        if (item != null) {
            holder.text.setText(item.getName());
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ClassifySearchHintViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
