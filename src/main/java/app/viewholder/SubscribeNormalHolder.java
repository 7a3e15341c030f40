/*
 * Binds one comic cell of the subscribe grid: it sets the cover height and the cell's margins,
 * loads the cover, fills the name, rank badge and update icon, and attaches the shared click
 * handler from DividedItemHolder.
 */
package app.viewholder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.ComicTagUtils;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.SubscribeDividedItem;
import com.u17.loader.entitys.SubscribeDividedItem_normal;
import com.u17.utils.DensityUtils;

public class SubscribeNormalHolder extends DividedItemHolder {

    public U17DraweeView cover;
    public TextView name;
    public ImageView rankTag;
    private U17DraweeView updateIcon;
    private int iconSize;

    public SubscribeNormalHolder(View itemView, Context context) {
        super(itemView, context);
        // Update icon size: 30dp in pixels.
        iconSize = DensityUtils.dpToPx(context, 30.0F);
        cover = (U17DraweeView) itemView.findViewById(R.id.vip_divided_normal_cover);
        name = (TextView) itemView.findViewById(R.id.vip_divided_normal_name);
        rankTag = (ImageView) itemView.findViewById(R.id.new_rank_tag_image);
        updateIcon = (U17DraweeView)itemView.findViewById(com.u17.commonui.R.id.iv_update);
    }

    public void bind(SubscribeDividedItem_normal item, int cellWidth, int cellHeight, int spaceUnit) {
        cover.getLayoutParams().height = cellHeight;
        int decorationType = item.getDecorationType();
        // The item view must sit in a GridLayoutManager, or this cast throws.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        // Cells at the left or right edge get 8 units on their outer side and 4 inside; middle
        // cells get 4 all round. With spaceUnit 2 a left cell gets margins 16, 8, 8, 8. Any other
        // decoration type keeps whatever margins the view already had.
        switch (decorationType) {
            case SubscribeDividedItem.DIVIDEDDECORATIONLEFT: layoutParams.setMargins(8 * spaceUnit, 4 * spaceUnit, 4 * spaceUnit, 4 * spaceUnit);
                break;
            case SubscribeDividedItem.DIVIDEDDECORATIONRIGHT: layoutParams.setMargins(4 * spaceUnit, 4 * spaceUnit, 8 * spaceUnit, 4 * spaceUnit);
                break;
            case SubscribeDividedItem.DIVIDEDDECORATIONMIDDLE: layoutParams.setMargins(4 * spaceUnit, 4 * spaceUnit, 4 * spaceUnit, 4 * spaceUnit);
                break;
        }
        // A divided cover url takes priority; the item's plain cover is used only when that one is
        // empty.
        String cover1 = DensityUtils.getDividedCoverUrl(item);
        loadCover(TextUtils.isEmpty(cover1)?item.getCover():cover1, cover , Math.max(cellWidth , cellHeight));
        name.setText(item.getName());
        if (item.getIconResId() > 0) {
            rankTag.setVisibility(View.VISIBLE);
            rankTag.setImageResource(item.getIconResId());
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so names line up across cells.
            rankTag.setVisibility(View.INVISIBLE);
        }
        ComicTagUtils.loadCover(updateIcon, item.getUpdateTypeIcon(), iconSize);
        bindClick(item);
    }

}
