/*
 * Binds a ranking tile. It sets the cover's height and loads the image, shows a rank icon from a
 * drawable resource, the name, the joined tags and the author, and colors the right panel. It then
 * binds a click with the width. The URL comes from invokeNameMethod, with getCover() as the
 * fallback.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.BoutiqueDividedItem_rank;
import com.u17.utils.ContextUtil;

import java.util.List;

public class NewBoutiqueDividedHolder_Rank extends NewBoutiqueRecyclerViewHolder{

    public U17DraweeView cover;
    public ImageView icon;

    public TextView name;
    public TextView tag;
    public TextView author;

    public RelativeLayout rightLayout;

    public NewBoutiqueDividedHolder_Rank(View view, Context context) {
        super(view, context);
        cover = (U17DraweeView) view.findViewById(R.id.boutique_divided_rank_cover);
        icon = (ImageView) view.findViewById(R.id.boutique_divided_rank_icon);
        name = (TextView) view.findViewById(R.id.boutique_divided_rank_name);
        tag = (TextView) view.findViewById(R.id.boutique_divided_rank_tag);
        author = (TextView) view.findViewById(R.id.boutique_divided_rank_author);
        rightLayout = (RelativeLayout) view.findViewById(R.id.boutique_divided_rank_right_layout);
    }

    /**
     * The parameters come height first, then width, the reverse of the other bind methods, so
     * swapping them at the call site sizes the cover wrongly.
     */
    public void bindRank(BoutiqueDividedItem_rank item, int height, int width) {
        //填充控件高度
        cover.getLayoutParams().height = height;
        //设置封面
        String url = ContextUtil.invokeNameMethod(item);
        if (TextUtils.isEmpty(url)) {
            url = item.getCover();
        }
        // Only width sizes the image here, not max(width, height) as in the cover and normal
        // holders.
        loadImage(url, cover, width);

        // setImageResource loads getIconResId's value as a drawable resource id.
        icon.setImageResource(item.getIconResId());
        name.setText(item.getName());

        // setBackgroundColor reads its argument as a packed ARGB color, and the int from
        // getBgColorId is applied that way as it stands.
        rightLayout.setBackgroundColor(item.getBgColorId());

        List<String> tags = item.getTags();
        if(!DataTypeUtils.isEmpty(tags)) {
            StringBuilder builder = new StringBuilder();
            // Each tag is followed by one space, so the tags ["a", "b"] become "a b " with a
            // trailing space.
            for(String tag_ : tags) {
                builder.append(tag_ + " ");
            }
            tag.setText(builder.toString());
        } else {
            // Clearing the text stops a reused holder from showing the previous item's tags when
            // this item has none.
            tag.setText("");
        }
        author.setText(item.getAuthorName());
        bindClick(item, width);
    }
}
