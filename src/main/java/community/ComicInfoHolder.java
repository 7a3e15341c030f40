/*
 * Binds the comic-info row of a community post from the post's comicInfo: cover, name, author,
 * serial status, tags, hot count and monthly ticket count. Two pixel sizes are worked out on the
 * first bind and kept for the life of the holder. The static renderTags helper rebuilds the tag
 * row from scratch on every bind. When the post or its comicInfo is null, binding does nothing and
 * the row keeps its previous contents.
 */
package community;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.community.CommunityDetailComicInfoEntity;
import com.u17.loader.entitys.community.CommunityDetailEntity;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.SizedImageRequest;

public class ComicInfoHolder extends RecyclerView.ViewHolder {

    public U17DraweeView cover;
    public TextView nameLabel;
    public TextView authorLabel;
    public TextView descriptionLabel;
    public LinearLayout tagContainer;
    public TextView hotNumLabel;
    public TextView ticketNumLabel;
    /**
     * Cover request width in pixels. It stays 0 until the first bind sets it from 149dp.
     */
    private int coverWidth;
    /**
     * Upper limit on the name label's width in pixels. It stays 0 until the first bind computes
     * it.
     */
    private int maxTitleWidth;

    public ComicInfoHolder(@NonNull View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.ivComicCover);
        nameLabel = itemView.findViewById(R.id.tvComicName);
        authorLabel = itemView.findViewById(R.id.tvComicAuthor);
        descriptionLabel = itemView.findViewById(R.id.tvComicDescription);
        tagContainer = itemView.findViewById(R.id.llComicTagContainer);
        hotNumLabel = itemView.findViewById(R.id.tv_comic_hotNum);
        ticketNumLabel = itemView.findViewById(R.id.tv_comic_ticketNum);
    }

    public void bind(CommunityDetailEntity detailEntity, Context context) {
        if (detailEntity == null || detailEntity.comicInfo == null) {
            return;
        }
        CommunityDetailComicInfoEntity comicInfo = detailEntity.comicInfo;
        if (coverWidth == 0) {
            coverWidth = DensityUtils.dpToPx(context, 149.0F);
        }
        if (maxTitleWidth == 0) {
            // Screen width minus 113dp and minus 90dp. On a screen 1080px wide at density 3 this
            // is 1080 - 339 - 270 = 471px. It is computed only once per holder.
            maxTitleWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 113.0F) - DensityUtils.dpToPx(context, 90.0F);
        }
        if (!TextUtils.isEmpty(comicInfo.cover)) {
            SizedImageRequest imageRequest = new SizedImageRequest(comicInfo.cover,
                    coverWidth, AppConfig.comicCoverType);
            AbstractDraweeController controller = cover.getControllerBuilder().setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            cover.setController(controller);
        }

        nameLabel.setMaxWidth(maxTitleWidth);
        nameLabel.setText(comicInfo.name);
        renderTags(comicInfo.tags, tagContainer, context);
        authorLabel.setText(comicInfo.authorName);
        if (comicInfo.seriesStatus == 0) {
            String updateText = "连载中";
            // Builds the ongoing text 连载中 followed by 更新至 and the latest chapter, with every 第
            // removed: a passChapterNum of 第12话 gives 连载中 更新至12话. passChapterNum must not be null
            // on this branch.
            updateText = updateText + " 更新至" + comicInfo.passChapterNum.replace("第", "");
            descriptionLabel.setText(updateText);
        } else {
            // Any non-zero seriesStatus shows the completed text 已完结.
            descriptionLabel.setText("已完结");
        }
        hotNumLabel.setText(comicInfo.totlaClick);
        // Appending an empty string turns monthTicket into a String. This makes setText use its
        // CharSequence overload, so the value is never taken as a resource id.
        ticketNumLabel.setText(comicInfo.monthTicket + "");
    }
    /**
     * Fills tagContainer with one styled TextView per tag, or hides the container when the array
     * is empty. Each tag gets 4dp padding on left and right, 12sp grey text, the shared tag
     * background and its index as view tag. Every tag except the last gets an 8dp right margin, so
     * three tags get margins of 8dp, 8dp and 0.
     */
    private static void renderTags(String[] tagArray, LinearLayout tagContainer, Context context) {
        if (CommonUtil.isEmptyStringArray(tagArray)) {
            tagContainer.setVisibility(View.GONE);
        } else {
            if (tagContainer.getChildCount() != 0) {
                tagContainer.removeAllViews();//丢弃了原有视图，防止多次重用绑定时，产生多个tag的情况
            }
            int paddingSize = DensityUtils.dpToPx(AppConfig.getContext(), 4.0F);
            int arrayLimit = tagArray.length;
            for (int i = 0; i < arrayLimit; i++) {
                TextView tagText = new TextView(context);
                tagText.setText(tagArray[i]);
                tagText.setTextColor(context.getResources().getColor(R.color.color_999999));
                tagText.setPadding(paddingSize, 0, paddingSize, 0);
                tagText.setBackgroundResource(R.drawable.shape_comic_common_list_tag_bg);
                tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tagText.setTag(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                if (i != arrayLimit - 1) {
                    params.rightMargin = paddingSize * 2;
                }
                tagText.setGravity(Gravity.CENTER_VERTICAL);
                tagText.setLayoutParams(params);
                tagContainer.addView(tagText);
            }
            // Set visible again because an earlier bind with no tags may have set the container to
            // GONE.
            tagContainer.setVisibility(View.VISIBLE);
        }
    }
}
