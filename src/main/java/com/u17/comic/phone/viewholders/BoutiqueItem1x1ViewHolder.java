/*
 * Finds the views of a single-comic featured card once, in the constructor, and exposes them as
 * public fields that the binding code sets directly.
 */
package com.u17.comic.phone.viewholders;

import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class BoutiqueItem1x1ViewHolder extends BoutiqueRecyclerViewHolder {
    //封面
    public U17DraweeView cover;
    //名字
    public TextView name;
    //封面左上角的图表
    public U17DraweeView titleLeftCover;
    //封面左上角的文字
    public TextView title;
    //作者
    public TextView author;

    public BoutiqueItem1x1ViewHolder(View itemView) {
        // The five lookups cast without checks, so the item view needs views of these types under
        // these ids.
        super(itemView);
        cover = (U17DraweeView) itemView.findViewById(R.id.main_boutique_item_2_cover);
        name = (TextView) itemView.findViewById(R.id.main_boutique_item_2_name);
        titleLeftCover = (U17DraweeView) itemView.findViewById(R.id.main_boutique_item_title_left);
        title = (TextView) itemView.findViewById(R.id.main_boutique_item_title);
        author = (TextView) itemView.findViewById(R.id.main_boutique_item_2_author);
    }
}
