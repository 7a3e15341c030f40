/*
 * Shows a list of purchase records, one row per SubscribeDetailItem, with the chapter name, its
 * image count and the purchase date and time. onCreateItemViewHolder passes to inflateViewHolder,
 * which inflates item_subscribe_detail and lets the holder look up its text views once.
 * onBindItemViewHolder passes to bindItem, which reads the item through the base adapter's getItem
 * and fills those views.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.loader.entitys.SubscribeDetailItem;

import java.text.SimpleDateFormat;

public class SubscribeDetailAdapter extends BaseRecyclerViewAdapter {
    private Context context17;


    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((SubscribeDetailViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public SubscribeDetailAdapter(Context context) {
        super(context);
        this.context17 = context;
    }

    /**
     * Inflates with parent and attachToRoot false, so the row takes the RecyclerView's layout
     * params without being added to it; RecyclerView attaches it later.
     */
    public SubscribeDetailViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_subscribe_detail, parent, false);
        SubscribeDetailViewHolder viewHolder = new SubscribeDetailViewHolder(v);
        return viewHolder;
    }

    public void bindItem(final SubscribeDetailViewHolder holder, final int position) {
        final SubscribeDetailItem item = (SubscribeDetailItem) getItem(position);

        // A null item skips binding, so the row's text views are not touched for that position.
        if (item != null) {
            // Both patterns format in the device's default time zone, so the same record can show
            // a different date and time on devices set to different zones.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            holder.imageCount.setText("图片数" + item.imageTotal);
            // costTime is a string of seconds since the epoch; Long.parseLong turns it into a
            // number and multiplying by 1000 gives the milliseconds SimpleDateFormat expects, e.g.
            // "1000" becomes 1000000. A null or non-numeric costTime throws NumberFormatException
            // here.
            holder.purchaseDate.setText(simpleDateFormat.format(Long.parseLong(item.costTime) * 1000));
            holder.purchaseTime.setText(timeFormat.format(Long.parseLong(item.costTime) * 1000));
            holder.chapterName.setText(item.name);
        }

    }

    public class SubscribeDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView chapterCost;
        public TextView imageCount;
        public TextView purchaseDate;
        public TextView purchaseTime;
        public TextView chapterName;

        /**
         * Looks up each row view once per holder, so binding does no further findViewById calls.
         */
        public SubscribeDetailViewHolder(View v) {
            super(v);

            chapterName = (TextView) v.findViewById(R.id.id_chapter_name);
            purchaseDate = (TextView) v.findViewById(R.id.id_purchase_data);
            purchaseTime = (TextView) v.findViewById(R.id.id_purchase_time) ;
            imageCount = (TextView) v.findViewById(R.id.id_chapter_image_num);
            chapterCost = (TextView) v.findViewById(R.id.id_chapter_cost);


        }
    }
}
