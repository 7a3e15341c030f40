/*
 * Builds ranked comic rows. Every data position uses view type 1, the item_ranking layout and a
 * ComicListHolder that receives the item listener. bindItem fills the rank badge, hot count, cover
 * image, name, tag chips and description from a ComicTypeOfGeneralItem. bindTags rebuilds the chip
 * row on every bind. The header view is only stored and returned here.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.utils.DensityUtils;

import app.callback.ValueCallback2;
import com.u17.loader.imageloader.ImageRequest;
import app.viewholder.ComicListHolder;

import java.util.List;

public class RankingAdapter extends HeaderFooterAdapter {

    private ValueCallback2 itemListener;
    private View headerView;

    /**
     * coverSize and requestTag are passed unchanged into each cover ImageRequest.
     */
    private int coverSize;
    private int tagPadding;
    private String requestTag;

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateItem builds every row through createRankingHolder.
        bindRanking((ComicListHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createRankingHolder(parent, viewType);
    }

    public RankingAdapter(Context context, String requestTag, int coverSize, ValueCallback2 itemListener) {
        super(context);
        this.itemListener = itemListener;
        this.coverSize = coverSize;
        this.requestTag = requestTag;
        // 4dp in pixels, used both as chip padding and, doubled, as the gap between chips.
        tagPadding = DensityUtils.dpToPx(AppConfig.getContext(), 4f);

    }

    public ComicListHolder createRankingHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ranking, parent, false);
        return new ComicListHolder(view, viewType, itemListener);
    }

    public void bindRanking(ComicListHolder holder, int position) {
        // A null item is allowed through, and bindItem returns early for it.
        bindItem(holder, (ComicTypeOfGeneralItem) getItem(position), position);
    }

    @Override
    public int getDataViewType(int position) {
        return 1;
    }

    public void setHeaderView3(View headerView) {
        this.headerView = headerView;
    }

    public View getHeaderView() {
        return headerView;
    }

    private void bindItem(ComicListHolder holder, ComicTypeOfGeneralItem data, int position) {
        // Set before the null check, so a recycled vote view never keeps the previous row's item.
        // With null data the tag becomes null.
        holder.vote.setTag(data);

        if (data == null) {
            return;
        }
        int rank = data.getRank();
        // Ranks 1–3 show an icon in place of the number. Every branch sets the visibility of both
        // views because holders are recycled between ranks.
        if (rank == 1) {

            holder.rankingIcon.setImageResource(R.mipmap.icon_ranking1);
            holder.rankingIcon.setVisibility(View.VISIBLE);
            holder.ranking.setVisibility(View.GONE);
        } else if (rank == 2) {

            holder.rankingIcon.setImageResource(R.mipmap.icon_ranking2);
            holder.rankingIcon.setVisibility(View.VISIBLE);
            holder.ranking.setVisibility(View.GONE);
        } else if (rank == 3) {

            holder.rankingIcon.setImageResource(R.mipmap.icon_ranking3);
            holder.rankingIcon.setVisibility(View.VISIBLE);
            holder.ranking.setVisibility(View.GONE);
        } else {
            holder.rankingIcon.setVisibility(View.GONE);
            holder.ranking.setVisibility(View.VISIBLE);
            // Ranks below 10 are padded to two digits: rank 7 gives "07" and rank 12 gives "12".
            holder.ranking.setText(new StringBuilder().append(rank < 10 ? "0" : "").append(rank).toString());
        }
        String hotCount;
        // Locally cached items combine their display description with the formatted weekly ticket
        // count, while other items use click_total as given. An empty result hides the hot view.
        if (data.isNeedLocalCache()){
            hotCount = data.getDisplay_desc() + CommonUtil.formatCount(data.getWeek_ticket());
        }else {
            hotCount = data.getClick_total();
        }
        if (TextUtils.isEmpty(hotCount)) {
            holder.hot.setVisibility(View.GONE);
        } else {
            holder.hot.setVisibility(View.VISIBLE);
            holder.hot.setText(hotCount);
        }
        String coverUrl;
        // A locally cached cover is preferred over the item's remote cover URL.
        String localCover=DensityUtils.getCachedCover(data);
        if (TextUtils.isEmpty(localCover)){
            coverUrl=data.getCover();
        }else {
            coverUrl=localCover;
        }

        ImageRequest imageUrl = new ImageRequest(coverUrl, coverSize, requestTag);
        // Tap-to-retry is off and animated images play automatically.
        AbstractDraweeController controller = holder.cover.getControllerBuilder()
                .setImageRequest(imageUrl)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(controller);
        holder.name.setText(data.getName());

        bindTags(data.getTags(), holder.tagContainer);

        holder.description.setText(data.getDescription());
    }

    private void bindTags(List<String> tagList, LinearLayout tagContainer) {
        // With no tags the container is only hidden, and its old chips stay inside it but
        // invisible.
        if (CommonUtil.isEmptyList(tagList)) {
            tagContainer.setVisibility(View.GONE);
        } else {
            // Holders are recycled, so old chips are removed first. Otherwise chips from earlier
            // rows would build up.
            if (tagContainer.getChildCount() != 0) {
                tagContainer.removeAllViews();
            }
            int tagCount = tagList.size();
            for (int i = 0; i < tagCount; i++) {
                TextView text = new TextView(context);
                text.setText(tagList.get(i));
                text.setTextColor(context.getResources().getColor(R.color.color_999999));
                text.setPadding(tagPadding, 0, tagPadding, 0);
                text.setBackgroundResource(R.drawable.shape_comic_tag_ranking);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                text.setTag(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Every chip except the last gets a right margin of twice tagPadding. For example,
                // 3 tags with a tagPadding of 12px get margins of 24, 24 and 0.
                if (i != tagCount - 1) {
                    params.rightMargin = tagPadding * 2;
                }
                text.setGravity(Gravity.CENTER_VERTICAL);
                text.setLayoutParams(params);
                tagContainer.addView(text);
            }
            tagContainer.setVisibility(View.VISIBLE);
        }
    }
}
