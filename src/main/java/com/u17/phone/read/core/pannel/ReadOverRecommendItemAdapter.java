/*
 * Fills a RecyclerView with recommended comics shown when reading ends. Every row uses one view
 * type and is inflated from one layout, and binding loads the cover, sets the name and wires a
 * click that opens the comic detail screen by intent action. The click also logs an analytics
 * event. Its name defaults to a fixed value and can be replaced through setEventName before rows
 * are clicked.
 */
package com.u17.phone.read.core.pannel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.read.core.R;
import com.umeng.analytics.MobclickAgent;

public class ReadOverRecommendItemAdapter extends BaseRecyclerViewAdapter {
    private static final String TAG = "ReadOverRecommendItem";

    public static final int VIEW_TYPE_ITEM = 1;

    private Context context;
    private ImageFetcher imageFetcher;
    private String eventName = "read_complete_recommend_V3";

    public ReadOverRecommendItemAdapter(Context context, ImageFetcher imageFetcher) {
        super(context);

        this.context = context;
        this.imageFetcher = imageFetcher;
    }

    @Override
    public int getItemType(int position) {
        // Every position reports the same type, so onCreateItemViewHolder always builds a
        // ReadOverRecommendItemHolder and the cast in onBindItemViewHolder holds.
        return VIEW_TYPE_ITEM;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ReadOverRecommendItemHolder) viewHolder, position);
    }

    public ReadOverRecommendItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_read_over_recommend_item, parent, false);
        return new ReadOverRecommendItemHolder(view);
    }

    public void bindItem(ReadOverRecommendItemHolder holder, int position) {
        // The base adapter's item list is cast element by element, so it must hold only
        // ReadOverRecommendItem objects; the final local lets the click listener keep the item
        // bound at this position.
        final ReadOverRecommendItem item = (ReadOverRecommendItem) getItems().get(position);

        // Shows the cover once loaded; while loading and on failure the default picture stays.
        imageFetcher.loadImage(holder.getCoverImage(), item.getCover(), R.mipmap.main_recycler_image_default, false, -1);

        holder.getNameText().setText(item.getName());

        holder.getRecommendItemLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent("com.action.activitys.comicdetailactivity");
                    // The comic_id extra is sent as a String built from getComicId(), not as an
                    // int.
                    intent.putExtra("comic_id", "" + item.getComicId());
                    intent.putExtra("guess_like", 2);
                    intent.putExtra("from", "read_over");
                    context.startActivity(intent);
                    // The event is logged only after startActivity returns; if no activity handles
                    // the action, the exception skips the event and a toast is shown instead.
                    MobclickAgent.onEvent(context, eventName);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "漫画加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
