/*
 * Binds a ranked list of comics into a RecyclerView. Each row shows a cover, a title, tag chips,
 * the author, a trend icon, a metric line and the rank. HeaderFooterAdapter calls onCreateItem and
 * onBindItem, which hand off to createComicRankHolder and bindComicRank. The type given to the
 * constructor picks the metric label for every row. The first three data positions get a badge
 * icon and small white rank text. addTags rebuilds the tag row on every bind because a recycled
 * holder still carries the previous row's chips.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.GiftRankListEntity;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.U17ImageRequest;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;

import java.util.List;

public class ComicGiftRankAdapter extends HeaderFooterAdapter {

    /**
     * Label selector fixed at construction. A value of 1 labels the number as gift value, and any
     * other value labels it as weekly tickets.
     */
    private int type;
    /**
     * Cover width in pixels, from 150 dp run through DensityUtils.dip2px. It is passed to every
     * image request so the loader can size the decoded cover.
     */
    private int coverWidth;

    public ComicGiftRankAdapter(Context context, int type) {
        super(context);
        this.type = type;
        coverWidth = DensityUtils.dip2px(context, 150);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because getDataViewType reports a single view type and onCreateItem only
        // builds ComicRankViewHolder.
        bindComicRank((ComicRankViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createComicRankHolder(parent, viewType);
    }

    public ComicRankViewHolder createComicRankHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_comic_gift_rank, parent, false);
        return new ComicRankViewHolder(itemView);
    }

    public void bindComicRank(ComicRankViewHolder holderComic, int position) {
        // The position indexes the adapter's own data list from getItems(), so the same index
        // drives the badge choice further down.
        GiftRankListEntity rankData = (GiftRankListEntity) this.getItems().get(position);
        U17ImageRequest imageRequest = new U17ImageRequest(rankData.cover, coverWidth, AppConfig.IMAGE_TYPE_DEFAULT);
        // A new controller is built on every bind from the view's own builder so a recycled cover
        // switches to this row's image. Tap-to-retry is off and animated images start playing by
        // themselves.
        AbstractDraweeController controllerG =
                ((ImageLoaderDraweeControllerBuilder) holderComic.cover.getControllerBuilder().setImageRequest(imageRequest))
                        .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true).build();
        holderComic.cover.setController(controllerG);

        holderComic.title.setText(rankData.name);

        addTags(rankData.tags, holderComic.tagContainer);

        holderComic.author.setText(rankData.author);

        // Trend codes are 0 unchanged, 1 rising, 2 falling and 3 newly listed. Any other value
        // falls back to the unchanged icon, so every bind overwrites the previous row's icon.
        if(rankData.trend == 0){//不变
            holderComic.trendIcon.setImageResource(R.mipmap.icon_ticket_unchange);
        }else if(rankData.trend == 1){//上升
            holderComic.trendIcon.setImageResource(R.mipmap.icon_ticket_up);
        }else if(rankData.trend == 2){//下降
            holderComic.trendIcon.setImageResource(R.mipmap.icon_ticket_down);
        }else if(rankData.trend == 3){//新上榜
            holderComic.trendIcon.setImageResource(R.mipmap.icon_ticket_new);
        }else{
            holderComic.trendIcon.setImageResource(R.mipmap.icon_ticket_unchange);
        }

        if(type == 1){
            holderComic.description.setText("礼物价值：" + rankData.num);
        }else{
            holderComic.description.setText("周票数：" + rankData.num);
        }


        // Each branch sets badge visibility, text color and text size together so a recycled
        // holder never keeps another row's styling. Position 1, for example, gets the second badge
        // with white 12sp text, while position 5 hides the badge and uses 17sp text.
        if(position == 0){
            holderComic.rankIcon.setVisibility(View.VISIBLE);
            holderComic.rankIcon.setImageResource(R.mipmap.icon_rank1);
            holderComic.rankText.setTextColor(ContextCompat.getColor(context, com.u17.downloader.R.color.white));
            holderComic.rankText.setTextSize(12);
        }else if(position == 1){
            holderComic.rankIcon.setVisibility(View.VISIBLE);
            holderComic.rankIcon.setImageResource(R.mipmap.icon_rank2);
            holderComic.rankText.setTextColor(ContextCompat.getColor(context, com.u17.downloader.R.color.white));
            holderComic.rankText.setTextSize(12);
        }else if(position == 2){
            holderComic.rankIcon.setVisibility(View.VISIBLE);
            holderComic.rankIcon.setImageResource(R.mipmap.icon_rank3);
            holderComic.rankText.setTextColor(ContextCompat.getColor(context, com.u17.downloader.R.color.white));
            holderComic.rankText.setTextSize(12);
        }else{
            // INVISIBLE rather than GONE keeps the badge's space, so the rank text stays where it
            // would sit with a badge.
            holderComic.rankIcon.setVisibility(View.INVISIBLE);
            holderComic.rankText.setTextColor(ContextCompat.getColor(context, com.u17.commonui.R.color.text_color_DDDDDD));
            holderComic.rankText.setTextSize(17);
        }

        holderComic.rankText.setText(rankData.rank);



    }

    /**
     * If CommonUtil.isEmptyList reports the list as empty, the container is hidden. Otherwise old
     * chips are removed and one TextView is added per tag, with 4 dp side padding and an 8 dp
     * right margin. The last chip gets no right margin, so three tags give margins on the first
     * two only.
     */
    private void addTags(List<String> tags, LinearLayout tagContainer) {
        if (CommonUtil.isEmptyList(tags)) {
            tagContainer.setVisibility(View.GONE);
            // Reports the visibility change to the GrowingIO tracking agent alongside the real
            // call.
            VdsAgent.onSetViewVisibility(tagContainer, View.GONE);
        } else {
            if (tagContainer.getChildCount() != 0) {
                tagContainer.removeAllViews();
            }
            int tempPaddingSize = DensityUtils.dip2px(AppConfig.getContext(), 4);
            for (int i = 0, size = tags.size(); i < size; i++) {
                TextView tvTag1 = new TextView(context);
                tvTag1.setText(tags.get(i));
                tvTag1.setTextColor(context.getResources().getColor(R.color.color_999999));
                tvTag1.setPadding(tempPaddingSize, 0, tempPaddingSize, 0);
                tvTag1.setBackgroundResource(R.drawable.shape_comic_common_list_tag_bg);
                tvTag1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvTag1.setTag(i);
                // MATCH_PARENT height makes each chip as tall as the container, and the
                // CENTER_VERTICAL gravity below centres its text in that height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (i != size - 1) {
                    layoutParams.rightMargin = tempPaddingSize * 2;
                }
                tvTag1.setGravity(Gravity.CENTER_VERTICAL);
                tvTag1.setLayoutParams(layoutParams);
                tagContainer.addView(tvTag1);
            }
            tagContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tagContainer, View.VISIBLE);
        }
    }

    @Override
    public int getDataViewType(int position) {
        // Every data row shares one view type, which is what lets onBindItem cast without
        // checking.
        return 0;
    }

    /**
     * Looks up each row's views once when the row is inflated, so binds only change content.
     */
    public class ComicRankViewHolder extends RecyclerView.ViewHolder{

        public U17DraweeView cover;
        public TextView title;
        public LinearLayout tagContainer;
        public TextView author;
        public TextView description;
        public RelativeLayout rankLayout;
        public TextView rankText;
        public ImageView trendIcon;
        public ImageView rankIcon;

        public ComicRankViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = (U17DraweeView) itemView.findViewById(R.id.ivComicCover);
            title = (TextView) itemView.findViewById(R.id.tvComicName);
            tagContainer = (LinearLayout) itemView.findViewById(R.id.llComicTagContainer);
            author = (TextView) itemView.findViewById(R.id.tvComicAuthor);
            description = (TextView) itemView.findViewById(R.id.tvComicDescription);
            rankLayout = (RelativeLayout) itemView.findViewById(R.id.rl_ranking);
            rankText = (TextView) itemView.findViewById(R.id.tv_ranking);
            trendIcon = (ImageView) itemView.findViewById(R.id.iv_ranking);
            rankIcon = (ImageView) itemView.findViewById(R.id.iv_rank);
        }

    }
}
