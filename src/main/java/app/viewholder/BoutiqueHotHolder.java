/*
 * Binds a hot-section cell. bindHotItem picks a cover source, loads it at the given height, fills
 * the name, description and click count, and then wires the click. The screen density is read once
 * in the constructor and checked again on every bind.
 */
package app.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.BoutiqueDividedItem_hot;

import com.u17.utils.DensityUtils;

public class BoutiqueHotHolder extends BoutiqueDividedHolder {

    public U17DraweeView cover;
    public TextView name;
    public TextView description;
    public TextView clickNum;

    // 屏幕密度，低密度时限制描述行数
    private final float density;

    public BoutiqueHotHolder(View itemView, Context context) {
        super(itemView, context);
        this.cover = itemView.findViewById(R.id.boutique_divided_hot_cover);
        this.name = itemView.findViewById(R.id.boutique_divided_hot_name);
        this.description = itemView.findViewById(R.id.boutique_divided_hot_description);
        this.clickNum = itemView.findViewById(R.id.boutique_divided_hot_clickNum);
        // Density is fixed for a context, so it is read once here and compared against 2 on each
        // bind.
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * A non-empty result from DensityUtils.getLocalCover is used as the cover; a null or empty
     * result falls back to item.getCover().
     */
    public void bindHotItem(BoutiqueDividedItem_hot item, int coverHeight) {
        String resId = DensityUtils.getLocalCover(item);
        if (TextUtils.isEmpty(resId)) {
            resId = item.getCover();
        }
        loadImage(resId, cover, coverHeight);
        name.setText(item.getName());
        // The test is strictly below 2. A density of 1.5 caps the description at three lines,
        // while 2.0 or higher leaves the layout's own line limit in place.
        if (density < 2) {
            description.setMaxLines(3);
        }
        description.setText(item.getDescription());
        // An empty click count clears the view's text, so a recycled view shows nothing from its
        // previous item.
        if (!TextUtils.isEmpty(item.getClickNum())) {
            clickNum.setText(item.getClickNum());
        } else {
            clickNum.setText("");
        }
        bindItemClick(item, coverHeight);
    }

}
