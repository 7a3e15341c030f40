/*
 * Shows a flat list of DayComicItem entries as single comic cells, each with a name, space-joined
 * tags, a cover thumbnail and a read button that opens the comic detail screen. Every position
 * reports view type 1, so onCreateItem always inflates the same layout and onBindItem can cast
 * straight to TodayComicHolder. The cover request size is fixed at 87dp in the constructor.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.DayComicItem;
import com.u17.utils.DensityUtils;

import app.viewholder.TodayComicHolder;
import com.u17.loader.imageloader.ResizedImageRequest;

public class TodayComicAdapter extends HeaderFooterAdapter {

    private int coverWidth;
    private int itemWidth;
    private LayoutInflater inflater;

    public TodayComicAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // Every cover request uses this 87dp width, whatever the cell's measured size.
        coverWidth =  DensityUtils.dip2px(AppConfig.getContext(),87);
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindItem((TodayComicHolder) holder,position);
    }

    public TodayComicHolder createHolder(ViewGroup parent , int viewType){
        View view = inflater.inflate(R.layout.layout_today_item_comic,parent,false);
        return new TodayComicHolder(view);
    }

    /**
     * A null item returns early and leaves the recycled holder's old content in place.
     */
    public void bindItem(TodayComicHolder holder , int position){
        final DayComicItem item = (DayComicItem) getItem(position);
        if(item == null){
            return;
        }

        holder.title.setText(item.getName());
        String [] tags = item.getTags();
        StringBuilder builder = new StringBuilder();
        // Tags are joined with a trailing space, so {"A","B"} shows "A B ". Null or empty tags
        // clear the text.
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                builder.append(tags[i]).append(" ");
            }
        }
        holder.tags.setText(builder.toString());
        ResizedImageRequest builder1 = new ResizedImageRequest(item.getCover(),coverWidth, AppConfig.coverImageConfig);
        AbstractDraweeController builder2 = holder.cover.getControllerBuilder()
                .setImageRequest(builder1)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(builder2);

        // The id is read from the captured item at click time. Non-positive ids do nothing, and
        // the context must be an Activity because of the cast.
        holder.read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int comicId = item.getComicId();
                if(comicId > 0){
                    NewComicDetailActivity.startDetail((Activity) context,comicId);
                }
            }
        });

    }

    @Override
    public int getDataViewType(int position) {
        // Every position has the same single type, which matches the one layout that createHolder
        // inflates.
        return 1;
    }
}
