/*
 * Rank list cover cell. Each bind sizes the cover, sets grid margins by the item's column, loads
 * the cover image, shows or hides the corner tag icon and attaches the base click handler. All
 * margins are multiples of the margin unit the caller passes in.
 */
package app.viewholder;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.RankDividedItem;
import com.u17.loader.entitys.RankDividedItem_normal;
import com.u17.utils.DensityUtils;

public class RankDividedNormalHolder extends BaseRankHolder {

    public U17DraweeView coverView;
    public ImageView tagView;

    public TextView nameView;

    public RankDividedNormalHolder(View view ,Context context) {
        super(view,context);
        // Evaluated once per holder; pre-Lollipop devices get one unit less on each side.
        preLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        coverView = (U17DraweeView) view.findViewById(R.id.vip_divided_normal_cover);
        nameView = (TextView) view.findViewById(R.id.vip_divided_normal_name);
        tagView = (ImageView) view.findViewById(R.id.new_rank_tag_image);
    }

    private boolean preLollipop;

    public void bindNormalItem(RankDividedItem_normal normalItem, int imgWidth, int imgHeight, int margin) {

        coverView.getLayoutParams().height = imgHeight;

        // Decoration types other than the three cases leave whatever margins the recycled view
        // already had.
        int decorationType = normalItem.getDecorationType();
        // The cast requires this row to be laid out by a GridLayoutManager.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        // 1: 左侧，2: 右侧，3: 居中
        switch (decorationType) {
            // With margin 2 on Lollipop or later, a left cell gets margins of 16, 8, 8, 8 (left,
            // top, right, bottom); before Lollipop it gets 14, 6, 6, 6.
            case RankDividedItem.DIVIDEDDECORATIONLEFT:
                if (preLollipop) {
                    layoutParams.setMargins(margin * 7, 3 * margin, 3 * margin, 3 * margin);
                } else {
                    layoutParams.setMargins(margin * 8, 4 * margin, 4 * margin, 4 * margin);
                }
                break;

            case RankDividedItem.DIVIDEDDECORATIONRIGHT:
                if (preLollipop) {
                    layoutParams.setMargins(3 * margin, 3 * margin, margin * 7, 3 * margin);
                } else {
                    layoutParams.setMargins(4 * margin, 4 * margin, margin * 8, 4 * margin);
                }
                break;

            case RankDividedItem.DIVIDEDDECORATIONMIDDLE:
                if (preLollipop) {
                    layoutParams.setMargins(3 * margin, 3 * margin, 3 * margin, 3 * margin);
                } else {
                    layoutParams.setMargins(4 * margin, 4 * margin, 4 * margin, 4 * margin);
                }
                break;
        }


        // A non-empty custom cover takes precedence over the item cover. The request size is the
        // larger dimension, so 300 by 400 asks for 400.
        String customCover = DensityUtils.getCustomCover(normalItem);
        loadImage(TextUtils.isEmpty(customCover) ? normalItem.getCover() : customCover,
                coverView, Math.max(imgWidth, imgHeight));

        nameView.setText(normalItem.getName());

        if (normalItem.getIconResId() > 0){
            tagView.setVisibility(View.VISIBLE);
            tagView.setImageResource(normalItem.getIconResId());
        } else {
            // INVISIBLE rather than GONE keeps the tag's space in the layout.
            tagView.setVisibility(View.INVISIBLE);
        }

        bindItemClick(normalItem,Math.max(imgWidth, imgHeight));

    }
}
