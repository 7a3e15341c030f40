/*
 * Binds ranking comic items into numbered rows. Every row's header shows the ranking name given at
 * construction next to a month-day and weekday taken from the item's conTag. The body shows the
 * cover, name, pay or VIP badge, tags, author and description. The rank label is position+1, with
 * a separate background image for each of the first three places and a shared fourth image for the
 * rest. All rows share one view type and one layout.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.viewholders.ComicTypeOfGeneralAndRankingViewHolder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.ComicTypeOfRankingItem;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.utils.ContextUtil;

import java.util.List;

public class ComicTypeOfRankingAdapter extends HFRecyclerViewAdapter<ComicTypeOfRankingItem,
        ComicTypeOfGeneralAndRankingViewHolder> {

    /** 根据屏幕大小设置的封面HEIGHT */
    private int coverHeight = -1;

    /**
     * The ranking name is fixed for the adapter's lifetime and written into every row's header
     * title.
     */
    private String rankingName;

    private Context context;
    private ImageFetcher imageFetcher;

    public ComicTypeOfRankingAdapter(Context context, String rankingName, ImageFetcher imageFetcher) {
        super(context);
        this.context = context;
        this.rankingName = rankingName;
        this.imageFetcher = imageFetcher;
        // The cover height is read once from a dimension resource and used as the load size for
        // every cover.
        coverHeight = context.getResources().getDimensionPixelSize(R.dimen.rank_comic_cover_default_height);
    }

    @Override
    public int getItemType(int position) {
        // A single constant view type means every row inflates item_comictype_general_and_ranking.
        return 1;
    }

    @Override
    public ComicTypeOfGeneralAndRankingViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_comictype_general_and_ranking, parent, false);
        return new ComicTypeOfGeneralAndRankingViewHolder(rootView);
    }

    @Override
    public void onBindItemViewHolder(ComicTypeOfGeneralAndRankingViewHolder holder, int position) {

        ComicTypeOfRankingItem rankingItem = getItem(position);
        // A null item returns early, so the holder keeps the contents from its previous bind.
        if(rankingItem == null) return;

        this.bindDetails(holder,rankingItem);
        this.bindText(holder,rankingItem);
        holder.rankText.setVisibility(View.VISIBLE);
        // Positions are zero-based, so position 0 shows "1".
        holder.rankText.setText(String.valueOf(position+1));
        if(position == 0){
            // #00ffffff has zero alpha, so the number is invisible and only the place image shows
            // for the top three.
            holder.rankText.setTextColor(Color.parseColor("#00ffffff"));
            holder.rankText.setBackgroundResource(R.mipmap.icon_comic_first);
        }else
        if(position == 1){
            holder.rankText.setTextColor(Color.parseColor("#00ffffff"));
            holder.rankText.setBackgroundResource(R.mipmap.icon_comic_second);
        }else if (position == 2){
            holder.rankText.setTextColor(Color.parseColor("#00ffffff"));
            holder.rankText.setBackgroundResource(R.mipmap.icon_comic_third);
        }else{
            // From position 3 on, for example the row showing "4", the number is opaque black over
            // icon_comic_forth. Every branch sets both colour and background so that recycled rows
            // drop top-three styling.
            holder.rankText.setTextColor(Color.parseColor("#000000"));
            holder.rankText.setBackgroundResource(R.mipmap.icon_comic_forth);
        }
    }


    /**
     * 绑定抬头动态内容
     * @param holder viewHolder
     * @param item ComicTypeOfRankingItem
     * */
    private void bindText(ComicTypeOfGeneralAndRankingViewHolder holder, ComicTypeOfRankingItem item){
        String momthDay = "";
        String weekDay = "";
        // If conTag is not a number, Long.valueOf throws and the catch leaves the day and week
        // texts empty.
        try {
            String[] days = DataTypeUtils.getMonthDayAndWeekDay(DataTypeUtils.getDateString(Long.valueOf(item.getConTag())));
            momthDay = days[0];
            weekDay = days[1];
        } catch (Exception e) {
        }

        holder.titleText.setText(rankingName);
        holder.dayText.setText(momthDay);
        holder.weekText.setText(weekDay);
    }

    /**
     * 绑定详细信息
     * @param holder viewHolder
     * @param item ComicTypeOfRankingItem
     * */
    private void bindDetails(ComicTypeOfGeneralAndRankingViewHolder holder, ComicTypeOfRankingItem item){

        //bind cover
        if(imageFetcher != null){
            imageFetcher.loadImage(holder.coverImage,item.getCover(), R.mipmap.main_recycler_image_default,
                    true,coverHeight);
        }

        //bind name
        holder.nameText.setText(item.getName());

        //bind vip/pay logo
        int flag = item.getFlag();
        // Flags 1 and 2 show the pay icon and flag 3 shows the VIP icon. Any other value hides the
        // badge.
        if (flag == 1 || flag == 2) {
            holder.flagImage.setVisibility(View.VISIBLE);
            holder.flagImage.setImageResource(R.mipmap.icon_comic_pay);
            // The name width is the screen width less dip2px(210), where 210 is 180+15+5+5+5. For
            // a 1080 px screen where dip2px(210) is 630, the cap is 450 px.
            holder.nameText.setMaxWidth(ContextUtil.getScreenWidth(context)
                    - ContextUtil.dip2px(context, 180f + 15f + 5f + 5f + 5f));
        } else if (flag == 3) {
            holder.flagImage.setVisibility(View.VISIBLE);
            holder.flagImage.setImageResource(R.mipmap.icon_comic_vip);
            holder.nameText.setMaxWidth(ContextUtil.getScreenWidth(context)
                    - ContextUtil.dip2px(context, 180f + 15f + 5f + 5f + 5f));
        } else {
            holder.flagImage.setVisibility(View.GONE);
            // This removes any cap left on a recycled holder by an earlier badged row.
            holder.nameText.setMaxWidth(Integer.MAX_VALUE);
        }

        //bind all tags
        List<String> tags = item.getTags();
        // A null or empty tag list clears the text. Otherwise each tag is followed by a space,
        // plus one trailing space.
        if(!DataTypeUtils.isEmpty(tags)){
            StringBuilder builder = new StringBuilder();
            for (String tag : tags){
                builder.append(tag+" ");
            }holder.tagsText.setText(builder.toString()+" ");
        } else {
            holder.tagsText.setText("");
        }

        //bind author
        holder.authorText.setText(Html.fromHtml("<font color=\"#e3e3e3\">|&nbsp&nbsp</font>" + item.getAuthor()));

        //bind description
        holder.descriptionText.setText(item.getDescription());

    }
}
