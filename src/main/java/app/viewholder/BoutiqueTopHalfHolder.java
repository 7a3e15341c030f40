/*
 * Binds a top-half cell with a cover, name, description and update icon. The icon size is
 * converted once in the constructor and reused on each bind.
 */
package app.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.ComicTagUtils;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.BoutiqueDividedItem_topHalf;

import com.u17.utils.DensityUtils;

public class BoutiqueTopHalfHolder extends BoutiqueDividedHolder {

    public U17DraweeView cover;
    public TextView name;
    public TextView description;
    public U17DraweeView updateIcon;

    private int iconSize;

    public BoutiqueTopHalfHolder(View itemView, Context context) {
        super(itemView, context);

        // 36dp, larger than the 30dp icon in BoutiqueNormalHolder.
        iconSize = DensityUtils.dpToPx(context, 36);

        this.cover = itemView.findViewById(R.id.boutique_divided_top_half_cover);
        this.name = itemView.findViewById(R.id.boutique_divided_top_half_name);
        this.description = itemView.findViewById(R.id.boutique_divided_top_half_description);
        this.updateIcon = itemView.findViewById(com.u17.commonui.R.id.iv_update);
    }

    public void bindTopHalfItem(BoutiqueDividedItem_topHalf item, int coverWidth, int coverHeight) {
        // Only the cover height is forced. The image is loaded and the click bound with
        // coverWidth, not with the larger side as BoutiqueNormalHolder does.
        cover.getLayoutParams().height = coverHeight;
        // A non-empty local cover wins; otherwise the item's remote cover is used.
        String resId = DensityUtils.getLocalCover(item);
        if (TextUtils.isEmpty(resId)) {
            resId = item.getCover();
        }
        loadImage(resId, cover, coverWidth);
        name.setText(item.getName());
        description.setText(item.getDescription());

        ComicTagUtils.loadCover(updateIcon, item.getUpdateTypeIcon(), iconSize);

        bindItemClick(item, coverWidth);
    }

}
