/*
 * Lists ranked comics in a RecyclerView, starting after the first three data items, with each row
 * showing a cover, title, tag chips and description. getDataCount and onBindItem both offset by
 * three, so the list's leading three items are skipped and row 0 binds item 3. Binding loads the
 * cover through Fresco with the caller's cover width and source tag, caps the title width and
 * rebuilds the tag chips.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.commonui.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.utils.DensityUtils;

import java.util.List;

import app.viewholder.ComicItemViewHolder;
import com.u17.loader.imageloader.CoverImageRequest;

public class ComicTypeRankingAdapter extends HeaderFooterAdapter<ComicTypeOfGeneralItem, ComicItemViewHolder> {
    private Context mContext;
    private int coverWidth = -1;
    private View footerView;
    /**
     * Title width cap, computed once in the constructor.
     */
    private int itemMaxWidth;
    private String sourceTag;

    public ComicTypeRankingAdapter(Context context, String sourceTag, int coverWidth) {
        super(context);
        this.mContext = context;
        this.coverWidth = coverWidth;
        this.sourceTag = sourceTag;
        // Screen width minus the default rank cover width and 90dp; for example, a 1080 px screen,
        // a 270 px cover and 90dp at 3x density (270 px) leave 540 px for the title.
        itemMaxWidth = DensityUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.rank_comic_cover_default_width) -
                DensityUtils.dip2px(context, 90);
    }

    @Override
    public int getDataViewType(int position) {
        return 1;
    }


    @Override
    public int getDataCount() {
        int dataNum = 0;
        // Three or fewer items produce no rows; ten items give seven rows.
        if (items != null && items.size() > 3) {
            dataNum = items.size() - 3;
        }
        return dataNum;
    }

    @Override
    public ComicItemViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(com.u17.comic.phone.R.layout.item_comictype_ranking, parent, false);
        return new ComicItemViewHolder(view, viewType);
    }

    @Override
    public void onBindItem(ComicItemViewHolder holder, int position) {
        // Adds back the offset of three that getDataCount subtracts, so position 0 shows the
        // fourth item.
        ComicTypeOfGeneralItem generalItem = getItem(position + 3);
        bindRankingItem(holder, generalItem);
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public View getFooterView() {
        return footerView;
    }

    private void bindRankingItem(ComicItemViewHolder holder, ComicTypeOfGeneralItem generalItem) {
        //进行图片url拼接。
        String url = DensityUtils.getImageUrl(generalItem);
        // An empty URL from getImageUrl falls back to the item's raw cover field.
        if (TextUtils.isEmpty(url)) {
            url = generalItem.getCover();
        }
        // sourceTag is the request's third argument; tap-to-retry is off and animated covers play
        // on their own.
        CoverImageRequest imageRequest = new CoverImageRequest(url, coverWidth, sourceTag);
        AbstractDraweeController controller = holder.cover.getControllerBuilder().setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(controller);
        holder.name.setMaxWidth(itemMaxWidth);
        holder.name.setText(generalItem.getName());
        // 构建内容
        fillTags(generalItem.getTags(), holder.tagContainer);
        holder.description.setText(generalItem.getDescription());
    }

    private void fillTags(List<String> tags, LinearLayout container) {
        // An empty tag list hides the container; otherwise the chips are rebuilt on every bind,
        // because a recycled holder may still carry chips from another row.
        if (CommonUtil.isEmptyCollection(tags)) {
            container.setVisibility(View.GONE);
        } else {
            if (container.getChildCount() != 0) {
                container.removeAllViews();
            }
            int paddingDp = DensityUtils.dip2px(AppConfig.getContext(), 4);
            int sz = tags.size();
            // Each chip gets 4dp side padding, 12sp grey text, the shared tag background and its
            // list index as its view tag.
            for (int i = 0; i < sz; i++) {
                TextView view = new TextView(context);
                view.setText(tags.get(i));
                view.setTextColor(context.getResources().getColor(com.u17.comic.phone.R.color.color_999999));
                view.setPadding(paddingDp, 0, paddingDp, 0);
                view.setBackgroundResource(com.u17.comic.phone.R.drawable.shape_comic_common_list_tag_bg);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                view.setTag(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                        , LinearLayout.LayoutParams.MATCH_PARENT);
                // Only chips before the last get an 8dp right margin, so there is no trailing gap.
                if (i != sz - 1) {
                    params.rightMargin = paddingDp * 2;
                }
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setLayoutParams(params);
                container.addView(view);
            }
            container.setVisibility(View.VISIBLE);
        }
    }

}
