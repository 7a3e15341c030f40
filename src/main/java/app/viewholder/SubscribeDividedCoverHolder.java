/*
 * Subscribe list cover cell with three bind variants that differ in how they size the view and set
 * its margins. Each variant then loads the custom cover if present, else the item cover, and calls
 * bindClick with the item. Margin values are multiples of the caller's unit, one unit smaller per
 * side before Lollipop.
 */
package app.viewholder;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.SubscribeDividedItem;
import com.u17.loader.entitys.SubscribeDividedItem_cover;
import com.u17.utils.DensityUtils;

public class SubscribeDividedCoverHolder extends DividedItemHolder {
    public U17DraweeView coverView;

    public SubscribeDividedCoverHolder(View view ,Context context) {
        super(view,context);
        preLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        coverView = (U17DraweeView) view.findViewById(R.id.boutique_divided_cover_image);
    }

    private boolean preLollipop;

    public void bindCoverItem(SubscribeDividedItem_cover coverItem, int originWidth, int coverHeight, int margin) {

        coverView.getLayoutParams().height = coverHeight;

        int decorationType = coverItem.getDecorationType();
        // Requires a GridLayoutManager. Only left and right decorations are handled, so any other
        // value keeps the previous margins; margin 2 on a left cell gives 16, 8, 8, 8.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        // 1: 左侧，2: 右侧
        switch (decorationType) {
            case SubscribeDividedItem.DIVIDEDDECORATIONLEFT:
                if (preLollipop) {
                    layoutParams.setMargins(margin * 7, 3 * margin, 3 * margin, 3 * margin);
                } else {
                    layoutParams.setMargins(margin * 8, 4 * margin, 4 * margin, 4 * margin);
                }
                break;

            case SubscribeDividedItem.DIVIDEDDECORATIONRIGHT:
                if (preLollipop) {
                    layoutParams.setMargins(3 * margin, 3 * margin, margin * 7, 3 * margin);
                } else {
                    layoutParams.setMargins(4 * margin, 4 * margin, margin * 8, 4 * margin);
                }
                break;
        }


        String customCover = DensityUtils.getCustomCover(coverItem);
        // The load size is the larger of the original width and the cover height.
        loadCover(TextUtils.isEmpty(customCover) ? coverItem.getCover() : customCover,
                coverView, Math.max(originWidth, coverHeight));

        bindClick(coverItem);
    }

    public void bindCoverItemSized(SubscribeDividedItem_cover coverItem, int coverWidth, int coverHeight, int originWidth, int originHeight, int margin) {
        // Here the whole item is sized, not the cover view, and the image size comes from the
        // original dimensions, so 200 by 300 loads at 300.
        itemView.getLayoutParams().width = coverWidth;
        itemView.getLayoutParams().height = coverHeight;

        // Vertical margins are twice the horizontal ones: with margin 3 on Lollipop or later that
        // is 12, 24, 12, 24.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (preLollipop) {
            layoutParams.setMargins(3 * margin, 7 * margin, 3 * margin, 7 * margin);
        } else {
            layoutParams.setMargins(4 * margin, 8 * margin, 4 * margin, 8 * margin);
        }

        String customCover = DensityUtils.getCustomCover(coverItem);
        loadCover(TextUtils.isEmpty(customCover) ? coverItem.getCover() : customCover,
                coverView, Math.max(originWidth, originHeight));

        bindClick(coverItem);
    }


    public void bindCoverItemCompact(SubscribeDividedItem_cover coverItem, int originWidth, int coverHeight, int margin) {

        // Only the cover height is set, and margins are equal on all four sides: 8 units, or 7
        // before Lollipop. The RecyclerView cast works under any layout manager.
        coverView.getLayoutParams().height = coverHeight;

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (preLollipop) {
            layoutParams.setMargins(7 * margin, 7 * margin, 7 * margin, 7 * margin);
        } else {
            layoutParams.setMargins(8 * margin, 8 * margin, 8 * margin, 8 * margin);
        }

        String customCover = DensityUtils.getCustomCover(coverItem);
        loadCover(TextUtils.isEmpty(customCover) ? coverItem.getCover() : customCover,
                coverView, Math.max(originWidth, coverHeight));

        bindClick(coverItem);
    }


}
