/*
 * Binds a section header bar in the divided boutique list. An icon is loaded through the inherited
 * loadImage and the title is set; then, depending on the item's bar UI type, either a "more" area
 * with a description or a free tag is shown. The constructor looks up the views once, and bindBar
 * is called on each bind with the item and an image width.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.BoutiqueDividedItem;
import com.u17.loader.entitys.BoutiqueDividedItem_bar;

public class NewBoutiqueDividedHolder_Bar extends NewBoutiqueRecyclerViewHolder {

    public U17DraweeView icon;
    public TextView title;

    public RelativeLayout moreLayout;
    public TextView description;

    public ImageView freeTag;

    public NewBoutiqueDividedHolder_Bar(View view, Context context) {
        super(view, context);
        icon = (U17DraweeView) view.findViewById(R.id.boutique_divided_bar_icon);
        title = (TextView) view.findViewById(R.id.boutique_divided_bar_title);

        moreLayout = (RelativeLayout) view.findViewById(R.id.boutique_divided_bar_more);
        description = (TextView) view.findViewById(R.id.boutique_divided_bar_description);

        freeTag = (ImageView) view.findViewById(R.id.boutique_divided_bar_free);
    }

    /**
     * The icon and title are set for every type; the switch then touches only the more layout, the
     * description and the free tag.
     */
    public void bindBar(BoutiqueDividedItem_bar item, int width) {
        //设置icon图标
        loadImage(item.getTitleIconUrl(), icon, width);
        title.setText(item.getItemTitle());

        // bar ui type: 1 plain, 2 with "more" entry, 3 free tag
        switch (item.getBarUiType()) {
            // Type 1 hides both extras. A value outside 1 to 3 matches no case and leaves both
            // views at the visibility they had, which matters because holders are reused for other
            // items.
            case 1:
                moreLayout.setVisibility(View.GONE);
                freeTag.setVisibility(View.GONE);
                break;
            case 2:
                moreLayout.setVisibility(View.VISIBLE);
                description.setText(item.getDescription());
                freeTag.setVisibility(View.GONE);
                // Only this type wires a click, through the inherited bindClick with a width of 0;
                // types 1 and 3 bind no click here.
                bindClick((BoutiqueDividedItem) item, 0);
                break;
            case 3:
                moreLayout.setVisibility(View.GONE);
                freeTag.setVisibility(View.VISIBLE);
                break;
        }
    }

}
