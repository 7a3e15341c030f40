/*
 * Binds grid cells for two entity kinds, BoutiqueDividedItem_normal and BoutiqueDividedItem_anim,
 * into one shared layout with a cover, name, chapter line and update icon. Each bind method first
 * forces the cover height, then sets the cell's grid margins from the item's decoration type,
 * picks a local or remote cover, fills the texts and finally wires the click. The item view must
 * carry GridLayoutManager.LayoutParams, because every bind casts to them.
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
import com.u17.loader.entitys.BoutiqueDividedItem;
import com.u17.loader.entitys.BoutiqueDividedItem_anim;
import com.u17.loader.entitys.BoutiqueDividedItem_normal;

import com.u17.utils.DensityUtils;

public class BoutiqueNormalHolder extends BoutiqueDividedHolder {

    public U17DraweeView cover;
    public TextView name;
    public TextView chapter;
    public U17DraweeView updateIcon;
    private ImageView tagImage;

    /**
     * Icon size in pixels: 30dp, converted once here and passed to ComicTagUtils.loadCover on each
     * normal bind.
     */
    private int iconSize;

    public BoutiqueNormalHolder(View itemView, Context context) {
        super(itemView, context);

        iconSize = DensityUtils.dpToPx(context, 30);

        this.cover = itemView.findViewById(R.id.boutique_divided_normal_cover);
        this.name = itemView.findViewById(R.id.boutique_divided_normal_name);
        this.chapter = itemView.findViewById(R.id.boutique_divided_normal_chapter);
        this.updateIcon = itemView.findViewById(com.u17.commonui.R.id.iv_update);
        this.tagImage = itemView.findViewById(R.id.iv_tag_horizontal);
    }

    public void bindNormalItem(BoutiqueDividedItem_normal item, int coverWidth, int coverHeight, int margin) {
        // Only the height is written into the cover's current layout params; the width stays
        // whatever the layout gives it.
        cover.getLayoutParams().height = coverHeight;
        int decorationType = item.getDecorationType();
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        // Margins are multiples of margin, with double on the outer edge. With margin 2, a LEFT
        // cell gets 16 on the left and 8 on the other three sides, and a RIGHT cell gets 16 on the
        // right and 8 elsewhere. Any other decoration type leaves the params untouched.
        switch (decorationType) {
            case BoutiqueDividedItem.DIVIDEDDECORATIONLEFT:
                layoutParams.setMargins(8 * margin, 4 * margin, 4 * margin, 4 * margin);
                break;
            case BoutiqueDividedItem.DIVIDEDDECORATIONRIGHT:
                layoutParams.setMargins(4 * margin, 4 * margin, 8 * margin, 4 * margin);
                break;
        }

        String resId = DensityUtils.getLocalCover(item);
        if (TextUtils.isEmpty(resId)) {
            resId = item.getCover();
        }
        // The larger cover side is used as the load size. For example, a cover 300 wide and 400
        // high loads at 400, and the same value goes to bindItemClick.
        loadImage(resId, cover, Math.max(coverWidth, coverHeight));
        name.setText(item.getName());
        chapter.setText(item.getShortDescription());

        ComicTagUtils.loadCover(updateIcon, item.getUpdateTypeIcon(), iconSize);

        bindItemClick(item, Math.max(coverWidth, coverHeight));
    }

    /**
     * Works like bindNormalItem, except that a MIDDLE decoration type also gets an even 4 * margin
     * on every side. For example, margin 2 gives 8 on each side.
     */
    public void bindNormalSpaced(BoutiqueDividedItem_normal item, int coverWidth, int coverHeight, int margin) {
        cover.getLayoutParams().height = coverHeight;
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        int decorationType = item.getDecorationType();

        switch (decorationType) {
            case BoutiqueDividedItem.DIVIDEDDECORATIONLEFT:
                layoutParams.setMargins(8 * margin, 4 * margin, 4 * margin, 4 * margin);
                break;
            case BoutiqueDividedItem.DIVIDEDDECORATIONRIGHT:
                layoutParams.setMargins(4 * margin, 4 * margin, 8 * margin, 4 * margin);
                break;
            case BoutiqueDividedItem.DIVIDEDDECORATIONMIDDLE:
                layoutParams.setMargins(4 * margin, 4 * margin, 4 * margin, 4 * margin);
                break;
        }

        String resId = DensityUtils.getLocalCover(item);
        if (TextUtils.isEmpty(resId)) {
            resId = item.getCover();
        }
        loadImage(resId, cover, Math.max(coverWidth, coverHeight));
        name.setText(item.getName());
        chapter.setText(item.getShortDescription());

        ComicTagUtils.loadCover(updateIcon, item.getUpdateTypeIcon(), iconSize);

        bindItemClick(item, Math.max(coverWidth, coverHeight));
    }

    /**
     * Binds an animation item into the same layout. The title and content fields take the place of
     * the name and short description, and the update icon is hidden instead of loaded.
     */
    public void bindAnimItem(BoutiqueDividedItem_anim item, int coverWidth, int coverHeight, int margin) {
        cover.getLayoutParams().height = coverHeight;
        int decorationType = item.getDecorationType();
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        switch (decorationType) {
            case BoutiqueDividedItem.DIVIDEDDECORATIONLEFT:
                layoutParams.setMargins(8 * margin, 4 * margin, 4 * margin, 4 * margin);
                break;
            case BoutiqueDividedItem.DIVIDEDDECORATIONRIGHT:
                layoutParams.setMargins(4 * margin, 4 * margin, 8 * margin, 4 * margin);
                break;
        }

        String resId = DensityUtils.getLocalCover(item);
        if (TextUtils.isEmpty(resId)) {
            resId = item.getCover();
        }
        loadImage(resId, cover, Math.max(coverWidth, coverHeight));
        name.setText(item.getTitle());
        // The chapter line is item.getContent() wrapped in a fixed prefix and suffix, so a null
        // content appears as the text null between them.
        chapter.setText("更新至" + item.getContent() + "集");
        updateIcon.setVisibility(View.GONE);

        bindItemClick(item, Math.max(coverWidth, coverHeight));
    }
}
