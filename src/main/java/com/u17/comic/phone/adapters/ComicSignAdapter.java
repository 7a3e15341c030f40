/*
 * Binds sign-list comic items into rows that reuse the ranking row holder. Each bind fills the
 * cover, name, pay or VIP badge, tags, author and description, then a header line whose content
 * depends on the list type. The hosting fragment's IArgConSet interface supplies that type through
 * setListType. bindText reads listType on every bind, so it should be set before rows are bound.
 * All rows share one view type, and each bound row hides the rank-number image.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.U17ToolBarRecyclerFragment;
import com.u17.comic.phone.viewholders.ComicTypeOfGeneralAndRankingViewHolder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.ComicTypeOfSignRankingItem;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.utils.ContextUtil;

import java.util.List;

public class ComicSignAdapter extends HFRecyclerViewAdapter<ComicTypeOfSignRankingItem,
        ComicTypeOfGeneralAndRankingViewHolder> implements U17ToolBarRecyclerFragment.IArgConSet {

    /** 根据屏幕大小设置的封面HEIGHT */
    private int coverHeight = -1;

    /** 列表类型 */
    private int listType;


    private Context context;
    private ImageFetcher imageFetcher;


    /**
     * The cover height is read once from a dimension resource and passed as the size to every
     * loadImage call.
     */
    public ComicSignAdapter(Context context, ImageFetcher imageFetcher) {
        super(context);
        this.context = context;
        this.imageFetcher = imageFetcher;
        coverHeight = context.getResources().getDimensionPixelSize(R.dimen.rank_comic_cover_default_height);
    }


    @Override
    public int getItemType(int position) {
        // A single constant view type makes every row use the same item_comic_sign layout.
        return 1;
    }

    @Override
    public ComicTypeOfGeneralAndRankingViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_comic_sign, parent, false);
        return new ComicTypeOfGeneralAndRankingViewHolder(rootView);
    }

    @Override
    public void onBindItemViewHolder(ComicTypeOfGeneralAndRankingViewHolder holder, int position) {
        ComicTypeOfSignRankingItem signRankingItem = getItem(position);
        // A null item returns early, so the holder keeps whatever it showed from its last bind.
        if(signRankingItem == null) return;
        this.bindDetails(holder,signRankingItem);
        this.bindText(holder,signRankingItem);

        // The row keeps the ranking layout's rank-number image, but sign lists never show a rank.
        holder.sortNum.setVisibility(View.GONE);
    }

    /**
     * 绑定抬头内容
     * @param holder viewHolder
     * @param item ComicTypeOfSignRankingItem
     */
    private void bindText(ComicTypeOfGeneralAndRankingViewHolder holder, ComicTypeOfSignRankingItem item){
        String conName = item.getConName();
        String momthDay = "";
        String weekDay = "";
        // For list type 2 the left header text becomes the conTag's month-day plus "更新", and the
        // centre and right texts stay empty. Any other type keeps the item's conName on the left
        // and fills the centre and right with month-day and weekday.
        if (listType == 2) {
            try {
                // If conTag is not a number, Long.valueOf throws and the empty catch keeps the
                // original conName, so the row still binds.
                conName = DataTypeUtils.getMonthDay(Long.valueOf(item.getConTag()))+"更新";
            } catch (Exception e) {
            }
        }else {
            try {
                // days[0] is the month-day and days[1] is the weekday; a parse failure leaves both
                // header strings empty.
                String[] days = DataTypeUtils.getMonthDayAndWeekDay(DataTypeUtils.getDateString(Long.valueOf(item.getConTag())));
                momthDay = days[0];
                weekDay = days[1];
            } catch (Exception e) {
            }
        }


        holder.lastLeft.setText(conName);
        holder.lastCenter.setText(momthDay);
        holder.lastRight.setText(weekDay);
    }


    /**
     * 绑定详细内容信息
     * @param holder viewHolder
     * @param item ComicTypeOfSignRankingItem
     */
    private void bindDetails(ComicTypeOfGeneralAndRankingViewHolder holder, ComicTypeOfSignRankingItem item){
        //bind cover
        if(imageFetcher != null){
            imageFetcher.loadImage(holder.cover,item.getCover(), R.mipmap.main_recycler_image_default,
                    true,coverHeight);
        }

        //bind name
        holder.name.setText(item.getName());

        //bind vip/pay logo
        ImageView flagImage = (ImageView) holder.itemView.findViewById(R.id.iv_comic_sign_flag);
        int flag = item.getFlag();
        // Flags 1 and 2 show the pay icon and flag 3 shows the VIP icon. Any other value hides the
        // badge.
        if (flag == 1 || flag == 2) {
            flagImage.setVisibility(View.VISIBLE);
            flagImage.setImageResource(R.mipmap.icon_comic_pay);
            // The name is capped at the screen width less dip2px(210), where 210 is 180+15+5+5+5.
            // For example, on a 1080 px screen where dip2px(210) is 630, the name can use 450 px,
            // which leaves room for the badge.
            holder.name.setMaxWidth(ContextUtil.getScreenWidth(context)
                    - ContextUtil.dip2px(context, 180f + 15f + 5f + 5f + 5f));
        } else if (flag == 3) {
            flagImage.setVisibility(View.VISIBLE);
            flagImage.setImageResource(R.mipmap.icon_comic_vip);
            holder.name.setMaxWidth(ContextUtil.getScreenWidth(context)
                    - ContextUtil.dip2px(context, 180f + 15f + 5f + 5f + 5f));
        } else {
            flagImage.setVisibility(View.GONE);
            // The name cap is reset to unlimited because recycled holders would otherwise keep a
            // cap left from a badged row.
            holder.name.setMaxWidth(Integer.MAX_VALUE);
        }

        //bind all tags
        List<String> tags = item.getTags();
        // When tags are null or empty, the tag text is cleared.
        if(!DataTypeUtils.isEmpty(tags)){
            // Each tag is followed by a space and one more space is appended after the loop, so
            // ["a","b"] becomes "a b  ".
            StringBuilder builder = new StringBuilder();
            for (String tag : tags){
                builder.append(tag+" ");
            }holder.tag.setText(builder.toString()+" ");
        } else {
            holder.tag.setText("");
        }

        //bind author
        holder.author.setText(Html.fromHtml("<font color=\"#e3e3e3\">|&nbsp&nbsp</font>" + item.getAuthor()));

        //bind description
        holder.description.setText(item.getDescription());
    }

    // 根据接口参数来判断列表类型
    @Override
    public void setListType(int type) {
        // This is called by the hosting fragment from its request arguments. The value 2 selects
        // the update-date header.
        listType = type;
    }

    /** 签约列表不显示数值单位 */
    @Override
    public void setUnitLabel(String unitLabel) {
    }

    @Override
    public boolean hasHeader() {
        return super.hasHeader();
    }
}
