/*
 * Binds one post row of the community list by spreading the work over three helpers built on the
 * same item view: an expanded content part, a compact image list and a reply bar. The content part
 * and the reply bar share the item click callback. Pixel sizes are converted from dp and sp once,
 * in the constructor. After the helpers bind, a post with status 4 and a non-empty title gets a
 * drawn badge in place of the last title character.
 */
package community;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import app.callback.ItemClickCallback;
import app.community.holder2.ContentHolder;
import app.community.holder2.ImageListHolder;
import app.community.holder2.ReplyBarHolder;

import com.u17.comic.phone.R;
import com.u17.commonui.StatusDrawable;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.utils.DensityUtils;

public class CommunityItemViewHolder extends RecyclerView.ViewHolder {

    private ContentHolder topHolder;
    private ReplyBarHolder infoHolder;
    private ImageListHolder bottomHolder;
    private View lineView;
    private int badgeSize;
    private int spacingSmall;
    private int spacingTiny;
    private int coverWidth;

    private int badgeTextSize;

    private View itemRoot;

    public CommunityItemViewHolder(@NonNull View itemView, ItemClickCallback callback) {
        super(itemView);
        Context context = itemView.getContext();
        // These sizes are converted once here, so every bind reuses the same pixel values for the
        // badge bounds.
        spacingSmall = DensityUtils.dpToPx(context, 8);
        spacingTiny = DensityUtils.dpToPx(context, 3);
        coverWidth = DensityUtils.dpToPx(context, 91);
        badgeSize = DensityUtils.dpToPx(context, 24);
        badgeTextSize = DensityUtils.spToPx(context, 14);
        lineView = itemView.findViewById(R.id.v_line);
        itemRoot = itemView;
        topHolder = new ContentHolder(itemView, callback);
        topHolder.setExpanded(true);
        bottomHolder = new ImageListHolder(itemView);
        bottomHolder.setCompact(true);
        infoHolder = new ReplyBarHolder(itemView, callback);
    }

    public void bind(CommunityListResultItem item, int position, Context context) {
        // All three helpers bind before the badge step, so the spannable title set below is the
        // last text written to titleView.
        topHolder.bind(item, position);
        bottomHolder.bind(item, position);
        infoHolder.bind(item, position);
        String titleText = item.getTitle();
        // status 4: the post was rejected in review, mark the last title character with a badge
        if (!TextUtils.isEmpty(titleText) && item.getStatus() == 4) {
            StatusDrawable badgeDrawable = new StatusDrawable(context, "审核未通过", ContextCompat.getDrawable(context, R.drawable.bg_community_homepage_check));
            // The bounds run from (8dp, 3dp) to (91dp + 24dp, 24dp) in pixels, which makes the
            // badge about 107dp wide and 21dp tall.
            badgeDrawable.setBounds(spacingSmall, spacingTiny, coverWidth + badgeSize, badgeSize);
            badgeDrawable.setTextColor(ContextCompat.getColor(context, com.u17.commonui.R.color.color_FF655D));
            badgeDrawable.setTextSize(DensityUtils.spToPx(context, 14));
            ImageSpan imageSpan = new ImageSpan(badgeDrawable);
            SpannableString spannableString = new SpannableString(titleText);
            // The span covers only the final character, which the badge image is drawn in place
            // of, so a one-character title shows only the badge.
            spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            topHolder.titleView.setText(spannableString);
        }
    }
}
