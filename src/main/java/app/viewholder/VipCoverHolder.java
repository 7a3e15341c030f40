/*
 * Binds one cover image cell in three ways: bind places it in a grid with edge-based margins,
 * bindWithSize forces the item's own width and height, and bindCompact gives equal margins on
 * every side. Each one loads the divided cover url, falling back to the item's plain cover, at the
 * larger cell side, then hands the item to bindItem. Devices below API 21 get every margin one
 * unit smaller.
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
import com.u17.loader.entitys.VipDividedItem;
import com.u17.loader.entitys.VipDividedItem_cover;
import com.u17.utils.DensityUtils;

public class VipCoverHolder extends DividedItemHolder2 {

    public U17DraweeView coverImage;
    // devices below API 21 get smaller margins
    private boolean isLegacy = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    public VipCoverHolder(View itemView, Context context) {
        super(itemView, context);
        this.coverImage = (U17DraweeView) itemView.findViewById(R.id.boutique_divided_cover_image);
    }

    public void bind(VipDividedItem_cover item, int cellWidth, int cellHeight, int spaceUnit) {
        // Only left and right decoration types set margins here; any other type keeps the view's
        // current margins. With spaceUnit 3, a left cell gets 24, 12, 12, 12, or 21, 9, 9, 9 on a
        // legacy device.
        coverImage.getLayoutParams().height = cellHeight;
        int decorationType = item.getDecorationType();
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        switch (decorationType) {
            case VipDividedItem.DIVIDEDDECORATIONLEFT: if (isLegacy) {
                layoutParams.setMargins(7 * spaceUnit, 3 * spaceUnit, 3 * spaceUnit, 3 * spaceUnit);
            } else {
                layoutParams.setMargins(8 * spaceUnit, 4 * spaceUnit, 4 * spaceUnit, 4 * spaceUnit);
            }
                break;
            case VipDividedItem.DIVIDEDDECORATIONRIGHT: if (isLegacy) {
                layoutParams.setMargins(3 * spaceUnit, 3 * spaceUnit, 7 * spaceUnit, 3 * spaceUnit);
            } else {
                layoutParams.setMargins(4 * spaceUnit, 4 * spaceUnit, 8 * spaceUnit, 4 * spaceUnit);
            }
                break;
        }
        String cover1 = DensityUtils.getDividedCoverUrl(item);
        loadCover(TextUtils.isEmpty(cover1)?item.getCover():cover1, coverImage, Math.max(cellWidth, cellHeight));
        bindItem(item);
    }

    /**
     * Sets the item view's width and height directly, with larger top and bottom margins (8 units,
     * or 7 on legacy) than side margins (4, or 3). The cover image height is not changed here.
     */
    public void bindWithSize(VipDividedItem_cover item, int width, int height, int cellWidth, int cellHeight, int spaceUnit) {
        itemView.getLayoutParams().width = width;
        itemView.getLayoutParams().height = height;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (isLegacy) {
            params.setMargins(3 * spaceUnit, 7 * spaceUnit, 3 * spaceUnit, 7 * spaceUnit);
        } else {
            params.setMargins(4 * spaceUnit, 8 * spaceUnit, 4 * spaceUnit, 8 * spaceUnit);
        }
        String cover1 = DensityUtils.getDividedCoverUrl(item);
        loadCover(TextUtils.isEmpty(cover1)?item.getCover() : cover1, coverImage, Math.max(cellWidth, cellHeight));
        bindItem(item);
    }


    /**
     * Gives an equal margin on all four sides: 8 units, or 7 on a legacy device.
     */
    public void bindCompact(VipDividedItem_cover item, int cellWidth, int cellHeight, int spaceUnit) {
        coverImage.getLayoutParams().height = cellHeight;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (isLegacy) {
            layoutParams.setMargins(7 * spaceUnit, 7 * spaceUnit, 7 * spaceUnit, 7 * spaceUnit);
        } else {
            layoutParams.setMargins(8 * spaceUnit, 8 * spaceUnit, 8 * spaceUnit, 8 * spaceUnit);
        }
        String cover1 = DensityUtils.getDividedCoverUrl(item);
        loadCover(TextUtils.isEmpty(cover1)?item.getCover():cover1, coverImage, Math.max(cellWidth, cellHeight));
        bindItem(item);
    }

}
