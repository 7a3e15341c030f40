/*
 * Binds the top-half cell of the VIP divided list. bindTopHalf sizes and loads the cover, fills
 * the name and description, shows the update badge and then passes the item to bindItem, whose
 * listener routes taps by action type. A top-half item with action type 3 and a positive comic id
 * opens its detail page.
 */
package app.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.ComicTagUtils;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.VipDividedItem_topHalf;
import com.u17.utils.DensityUtils;

public class VipTopHalfHolder extends DividedItemHolder2 {

    private int updateIconSize;

    public U17DraweeView cover;
    public TextView name;
    public TextView description;
    private U17DraweeView updateIcon;

    public VipTopHalfHolder(View itemView, Context context) {
        super(itemView, context);

        // Badge size is 36dp in pixels, computed once per holder.
        updateIconSize = DensityUtils.dip2px(context, 36f);

        cover = (U17DraweeView) itemView.findViewById(R.id.boutique_divided_top_half_cover);
        name = (TextView) itemView.findViewById(R.id.boutique_divided_top_half_name);
        description = (TextView) itemView.findViewById(R.id.boutique_divided_top_half_description);
        updateIcon = (U17DraweeView) itemView.findViewById(com.u17.commonui.R.id.iv_update);
    }

    public void bindTopHalf(final VipDividedItem_topHalf dividedItem, int position, int coverHeight) {
        // Height is written straight into the layout params on every bind.
        cover.getLayoutParams().height = coverHeight;
        String imageSize = DensityUtils.getCoverUrl(dividedItem);
        // Falls back to the item's cover when getCoverUrl gives null or empty; if that is empty
        // too, loadCover returns without changing the image.
        loadCover(TextUtils.isEmpty(imageSize) ? dividedItem.getCover() : imageSize, cover, position);
        name.setText(dividedItem.getName());
        description.setText(dividedItem.getDescription());
        ComicTagUtils.loadCover(updateIcon, dividedItem.getUpdateTypeIcon(), updateIconSize);
        // Sets a new listener on the whole row at each bind, replacing the one from the row's
        // previous item.
        bindItem(dividedItem);
    }



}
