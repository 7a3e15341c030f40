/*
 * Shows last month's ticket ranking of comics beneath a hint row. Position 0 is always the hint
 * row; every other position is a rank row with a cover, name, author, styled ticket count, tags
 * and a rank marker. getDataViewType decides the row type, onCreateItem inflates the matching
 * layout, and onBindItem fills only rank rows, calling bindTags to rebuild the tag strip. Tapping
 * a rank row opens that comic's detail page.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.GiftLastMonthRankData;
import com.u17.utils.DensityUtils;
import com.u17.loader.imageloader.ImageRequest;

import java.util.List;

public class GiftRankAdapter extends HeaderFooterAdapter<GiftLastMonthRankData,RecyclerView.ViewHolder>{

    public static final int TYPE_RANK = 0;
    public static final int TYPE_TOP_HINT = 1;

    /**
     * Horizontal tag padding of 4dp in pixels; twice this value separates neighbouring tags.
     */
    private int tagSpacing;
    /**
     * Target width for cover image requests, 175dp in pixels.
     */
    private int coverWidth;

    public GiftRankAdapter(Context context) {
        super(context);

        tagSpacing = DensityUtils.dip2px(AppConfig.getContext(),4);
        this.coverWidth = DensityUtils.dip2px(this.context, 175);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        if(viewType == TYPE_TOP_HINT){
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_gift_last_month_top_hint,parent,false);
            return this.new TopHintHolder(itemView);
        }else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_gift_last_month_rank,parent,false);
            return this.new RankItemHolder(itemView);
        }
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // Only rank rows have data to bind; the hint row's layout is fixed.
        int viewType = getItemViewType(position);

        if(viewType == TYPE_RANK){
            RankItemHolder rankItemHolder = (RankItemHolder) holder;
            // Because position 0 is the hint row, the item stored at index 0 is never bound as a
            // rank.
            final GiftLastMonthRankData giftLastMonthRank = getItems().get(position);

            // An empty cover URL skips the image request.
            if(!TextUtils.isEmpty(giftLastMonthRank.comicCover)){
                ImageRequest request = new ImageRequest(giftLastMonthRank.comicCover, coverWidth,AppConfig.IMAGE_PLACEHOLDER_URL);

                AbstractDraweeController controller = rankItemHolder.cover.getControllerBuilder().setImageRequest(request)
                        .setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
                rankItemHolder.cover.setController(controller);
            }
            rankItemHolder.nameText.setText(giftLastMonthRank.comicName);
            rankItemHolder.authorText.setText(giftLastMonthRank.comicAuth);


            // The prefix is five characters long, so all three spans start at index 5 and cover
            // only the number. For example, a ticketTotal of 1234 gets spans over indices 5 to 9
            // that make it colored, bold and 51 pixels high.
            String text = "上月月票：" +giftLastMonthRank.ticketTotal;
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan numberColor = new ForegroundColorSpan(context.getResources().getColor(
                    com.u17.read.core.R.color.color_353535));
            spannableString.setSpan(numberColor,5,text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan numberStyle = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(numberStyle,5,text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan asSpan = new AbsoluteSizeSpan(51);
            spannableString.setSpan(asSpan,5,text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            rankItemHolder.ticketText.setText(spannableString);

            bindTags(giftLastMonthRank.tagList,rankItemHolder.tagLayout);

            // Positions 1 to 3 show medal icons, and the rest show ticketRank as text. Both views
            // are set on every bind because holders are recycled.
            rankItemHolder.rankText.setVisibility(View.GONE);
            if(position == 1){
                rankItemHolder.rankIcon.setVisibility(View.VISIBLE);
                rankItemHolder.rankIcon.setImageResource(R.mipmap.icon_ranking1);
            } else if(position == 2){
                rankItemHolder.rankIcon.setVisibility(View.VISIBLE);
                rankItemHolder.rankIcon.setImageResource(R.mipmap.icon_ranking2);
            } else if(position == 3){
                rankItemHolder.rankIcon.setVisibility(View.VISIBLE);
                rankItemHolder.rankIcon.setImageResource(R.mipmap.icon_ranking3);
            } else {
                rankItemHolder.rankText.setVisibility(View.VISIBLE);
                rankItemHolder.rankText.setText(String.valueOf(giftLastMonthRank.ticketRank));
                rankItemHolder.rankIcon.setVisibility(View.GONE);
            }

            rankItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requires comicId to parse as an integer and the context to be an Activity;
                    // otherwise the click throws.
                    NewComicDetailActivity.startDetail((Activity) context,Integer.valueOf(giftLastMonthRank.comicId));
                }
            });

        }
    }

    /**
     * When CommonUtil.isEmpty reports the list empty, the strip is hidden. Otherwise any tag views
     * left from a recycled holder are removed and one TextView is added per tag, each storing its
     * index as its view tag. Every tag but the last gets a right margin of twice tagSpacing, so
     * three tags at 4dp get 8dp gaps after the first two.
     */
    private void bindTags(List<String> tags,LinearLayout tagLayout){
        if (CommonUtil.isEmpty(tags)){//标签的list为空
            tagLayout.setVisibility(View.GONE);
        }else {
            if(tagLayout.getChildCount() != 0){
                tagLayout.removeAllViews();
            }

            for(int i = 0,size = tags.size(); i < size ;i++){
                TextView tagView = new TextView(context);
                tagView.setText(tags.get(i));
                tagView.setTextColor(context.getResources().getColor(R.color.color_999999));
                tagView.setPadding(tagSpacing, 0, tagSpacing, 0);
                tagView.setBackgroundResource(R.drawable.shape_comic_tag_ranking);
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tagView.setTag(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

                if (i != (size - 1)) {//不是最后一项,就有margin
                    params.rightMargin = tagSpacing * 2;
                }

                tagView.setGravity(Gravity.CENTER_VERTICAL);
                tagView.setLayoutParams(params);

                tagLayout.addView(tagView);
            }
            // Shown again because a recycled layout may have been hidden by an earlier empty list.
            tagLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches the rank row's seven views once per inflated row.
     */
    public class RankItemHolder extends RecyclerView.ViewHolder{

        public RankItemHolder(@NonNull View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.iv_comic_cover);
            nameText = itemView.findViewById(R.id.tv_comic_name);
            authorText = itemView.findViewById(R.id.tv_comic_author);
            ticketText = itemView.findViewById(R.id.tv_last_month_ticket_number);
            tagLayout = itemView.findViewById(R.id.ll_comic_tag);
            rankIcon = itemView.findViewById(R.id.iv_ranking);
            rankText = itemView.findViewById(R.id.tv_rank);
        }

        private U17DraweeView cover;
        private TextView nameText;
        private TextView authorText;
        private TextView ticketText;
        private LinearLayout tagLayout;
        private ImageView rankIcon;
        private TextView rankText;

    }

    /**
     * Holds the fixed hint layout; nothing is bound into it.
     */
    public class TopHintHolder extends RecyclerView.ViewHolder{

        public TopHintHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    /**
     * Position 0 is the hint row, and every other position is a rank row.
     */
    @Override
    public int getDataViewType(int position) {
        return position == 0 ? TYPE_TOP_HINT : TYPE_RANK;
    }
}
