/*
 * Fills a flow layout with one coloured text label per tag of a detail entity, and opens the
 * community screen for a tag when its label is tapped. Each bind that has an entity clears the
 * layout first, so labels from an earlier item do not remain. Every label carries its Tag object
 * as its view tag. The single shared onClick reads that tag back to build the launch bundle.
 */
package community;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.commonui.flowtags.FlowTagLayout;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.community.CommunityDetailEntity;
import com.u17.loader.entitys.community.Tag;
import com.u17.utils.DensityUtils;

import java.util.List;

public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private FlowTagLayout tagLayout;
    private int tagPadding;

    public TagViewHolder(@NonNull View itemView) {
        super(itemView);
        tagLayout = itemView.findViewById(R.id.ftl_tag);
    }

    public void bind(final CommunityDetailEntity item,  Context context) {
        if(tagLayout == null || item == null){
            return;
        }
        // The layout is cleared before the empty-list check, so an entity without tags ends up
        // with no labels.
        tagLayout.removeAllViews();
        List<Tag> tag = item.tag;
        if(CommonUtil.isEmptyList(tag)){
            return;
        }
        // The padding is computed on the first bind that reaches this point and then cached; a
        // value of zero means it has not been set yet.
        if(tagPadding == 0){
            tagPadding = DensityUtils.dpToPx(context, 7);
        }
        for(Tag item1 : tag){
            String tag_name = item1.getTag_name();
            TextView textView = new TextView(context);
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_community_tag_item);
            if(drawable instanceof GradientDrawable){
                // The drawable is mutated before it is recoloured, so the change stays on this
                // label rather than on the state shared by the resource.
                GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate();
                // An alpha of 20 out of 255 makes the background a faint tint of the tag colour,
                // while the text uses the same colour at full strength.
                gradientDrawable.setAlpha(20);
                // The colour string is expected without a leading hash; Color.parseColor throws on
                // a value it cannot parse.
                gradientDrawable.setColor(Color.parseColor("#" + item1.getColor()));
                textView.setBackgroundDrawable(gradientDrawable);
            }
            textView.setTextColor(Color.parseColor("#" + item1.getColor()));
            textView.setPadding(tagPadding, tagPadding, tagPadding , tagPadding);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = tagPadding;
            layoutParams.topMargin = tagPadding;
            textView.setLayoutParams(layoutParams);
            // For example, a tag named comics shows as #comics#.
            textView.setText("#" + tag_name + "#");
            textView.setTextSize(14);
            textView.setTag(item1);
            textView.setOnClickListener(this);
            tagLayout.addView(textView);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        final Object tag = v.getTag();
        if(tag instanceof Tag){
            Tag tagItem = (Tag) tag;
            // Only a Tag object that passes the CommonUtil.isNull check is packed into the bundle
            // and used to start the screen.
            if(!CommonUtil.isNull(tagItem)){
                Bundle bundle = new Bundle();
                bundle.putParcelable("tagData", tagItem);
                CommunityActivity.startWithTarget(v.getContext(), 9, bundle);
            }
        }
    }
}
