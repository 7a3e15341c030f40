/*
 * Binds advertisement items (banner, list and grid) into a BoutiqueDividedHolder cell. Each bind
 * method sizes the cover or the cell and sets margins in multiples of a spacing unit. It then
 * loads the ad image and attaches the click handler through the inherited loadImage and
 * bindItemClick. The image URL comes from DensityUtils.getAdImageUrl and falls back to the item's
 * cover when that URL is empty.
 */
package app.viewholder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.BoutiqueDividedItem_ad;
import com.u17.utils.DensityUtils;

/**
 * Description: 广告(包括横幅、列表、网格广告)
 */
public class BoutiqueAdHolder extends BoutiqueDividedHolder {

    public U17DraweeView cover;

    public BoutiqueAdHolder(View itemView, Context context) {
        super(itemView, context);
        cover = (U17DraweeView)itemView.findViewById(R.id.boutique_divided_cover_image);
    }

    /**
     * Banner binding forces only the cover height and expects a GridLayoutManager parent, because
     * the item's layout params are cast to its LayoutParams. The decoration type picks the
     * margins. With boutiqueSpacingSmall 2, type 1 gives left 16 and top, right and bottom 8,
     * while type 2 mirrors this to right 16. Any other type leaves the earlier margins in place.
     */
    public void bindAd(
        BoutiqueDividedItem_ad adItem, int adWidth, int adHeight, int boutiqueSpacingSmall) {
        cover.getLayoutParams().height = adHeight;
        int position = adItem.getDecorationType();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams)itemView.getLayoutParams();
        switch (position) {
            case 1:
                params.setMargins(8*boutiqueSpacingSmall, 4*boutiqueSpacingSmall, 4*boutiqueSpacingSmall, 4*boutiqueSpacingSmall);
                break;
            case 2:
                params.setMargins(4*boutiqueSpacingSmall, 4*boutiqueSpacingSmall, 8*boutiqueSpacingSmall, 4*boutiqueSpacingSmall);
                break;
            default:
                break;
        }

        // loadImage and bindItemClick receive the larger of the two ad dimensions, e.g. 300 for a
        // 300 x 120 banner.
        String url = DensityUtils.getAdImageUrl(adItem);
        loadImage(TextUtils.isEmpty(url) ? adItem.getCover() : url, cover, Math.max(adWidth, adHeight));
        bindItemClick(adItem, Math.max(adWidth, adHeight));
    }

    /**
     * Grid binding sizes the whole cell to itemWidth x itemHeight, with margins of 4, 8, 4 and 8
     * spacing units (left, top, right, bottom). The image size only supplies the larger-side value
     * passed to image loading and click binding.
     */
    public void bindAdGrid(BoutiqueDividedItem_ad adItem, int itemWidth, int itemHeight, int imageWidth, int imageHeight, int spacing){
        itemView.getLayoutParams().width = itemWidth;
        itemView.getLayoutParams().height = itemHeight;
        ((RecyclerView.LayoutParams)itemView.getLayoutParams()).setMargins(4*spacing, 8*spacing,4*spacing,8*spacing);

        String url = DensityUtils.getAdImageUrl(adItem);
        loadImage(TextUtils.isEmpty(url) ? adItem.getCover() : url, cover, Math.max(imageWidth, imageHeight));
        bindItemClick(adItem, Math.max(imageWidth, imageHeight));
    }


    /**
     * List binding fixes the cover height and applies an even margin of 8 spacing units on every
     * side, e.g. 24 px each when spacing is 3.
     */
    public void bindAdList(BoutiqueDividedItem_ad adItem, int adWidth, int adHeight, int spacing){

        cover.getLayoutParams().height = adHeight;
        ((RecyclerView.LayoutParams)itemView.getLayoutParams()).setMargins(8*spacing, 8*spacing, 8*spacing, 8*spacing);

        String url = DensityUtils.getAdImageUrl(adItem);
        loadImage(TextUtils.isEmpty(url) ? adItem.getCover() : url, cover, Math.max(adWidth, adHeight));
        bindItemClick(adItem, Math.max(adWidth, adHeight));
    }


}
