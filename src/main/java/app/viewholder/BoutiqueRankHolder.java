/*
 * Binds a ranking cell: a rounded cover, the name, a row of tag labels built at bind time, a
 * description and a rank icon. Pixel sizes and the tag text color are worked out once in the
 * constructor and reused for every tag on every bind, so bindRankItem only creates views and never
 * converts units.
 */
package app.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.BoutiqueDividedItem_rank;

import com.u17.utils.DensityUtils;

import java.util.List;

public class BoutiqueRankHolder extends BoutiqueDividedHolder {

    public U17DraweeView cover;
    public TextView name;
    public LinearLayout tags;
    public TextView description;
    public ImageView index;

    private int tagPadding;
    private int tagMargin;
    private int coverBorder;
    private int tagTextColor;

    public BoutiqueRankHolder(View itemView, Context context) {
        super(itemView, context);
        this.cover = itemView.findViewById(R.id.bang_item_cover);
        this.name = itemView.findViewById(R.id.bang_item_name);
        this.tags = itemView.findViewById(R.id.bang_item_tags);
        this.description = itemView.findViewById(R.id.bang_item_description);
        this.index = itemView.findViewById(R.id.bang_item_index);

        // 2dp tag padding, a 6dp gap after each tag and a 2dp cover border, converted through the
        // application context rather than the one passed in.
        tagPadding = DensityUtils.dpToPx(AppConfig.getContext(), 2);
        tagMargin = DensityUtils.dpToPx(AppConfig.getContext(), 6);
        coverBorder = DensityUtils.dpToPx(AppConfig.getContext(), 2);
        tagTextColor = context.getResources().getColor(com.u17.commonui.R.color.colorSubTitle);
    }

    public void bindRankItem(BoutiqueDividedItem_rank item, int coverHeight) {
        String resId = DensityUtils.getLocalCover(item);
        if (TextUtils.isEmpty(resId)) {
            resId = item.getCover();
        }
        // coverBorder is passed as the extra argument of the rounded load.
        loadRoundedImage(resId, cover, coverHeight, coverBorder);
        name.setText(item.getName());

        // Holders are recycled, so the row must be cleared first. Without this, a cell bound twice
        // would show the previous item's tags followed by the new ones.
        tags.removeAllViews();

        List<String> tagStrs = item.getTags();
        // A null or empty list leaves the row empty. Three tags produce three TextViews, each 12sp
        // with 2dp side padding and a 6dp right margin, including after the last one.
        if (!CommonUtil.isEmptyList(tagStrs)) {
            for (String tag : tagStrs) {
                TextView tagView = new TextView(context);
                tagView.setTextColor(tagTextColor);
                tagView.setBackgroundResource(R.drawable.shape_comic_tag_bg);
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tagView.setPadding(tagPadding, 0, tagPadding, 0);

                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = tagMargin;
                tagView.setLayoutParams(layoutParams);

                tagView.setText(tag);
                tags.addView(tagView);
            }
        }

        description.setText(item.getDescription());
        // getIconResId is used directly as a drawable resource id.
        index.setImageResource(item.getIconResId());

        bindItemClick(item, coverHeight);
    }


}
