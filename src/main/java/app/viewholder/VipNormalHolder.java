/*
 * Binds one comic cell of the VIP grid: it sets the cover height and the edge-based margins, loads
 * the cover, shows the name and update icon, and shows the trial-read label unless the user is in
 * group 1, then hands the item to bindItem.
 */
package app.viewholder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.ComicTagUtils;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.VipDividedItem;
import com.u17.loader.entitys.VipDividedItem_normal;
import com.u17.utils.DensityUtils;

public class VipNormalHolder extends DividedItemHolder2 {

    public U17DraweeView cover;
    public TextView name;
    public TextView testRead;
    private U17DraweeView updateIcon;
    private int iconSize;

    public VipNormalHolder(View itemView, Context context) {
        super(itemView, context);
        // Update icon size: 30dp in pixels.
        iconSize = DensityUtils.dpToPx(context, 30.0F);
        cover = (U17DraweeView) itemView.findViewById(R.id.vip_divided_normal_cover);
        name = (TextView) itemView.findViewById(R.id.vip_divided_normal_name);
        testRead = (TextView) itemView.findViewById(R.id.vip_divided_normal_test_read);
        updateIcon = (U17DraweeView)itemView.findViewById(com.u17.commonui.R.id.iv_update);
    }

    public void bind(VipDividedItem_normal item, int cellWidth, int cellHeight, int spaceUnit) {
        cover.getLayoutParams().height = cellHeight;
        int decorationType = item.getDecorationType();
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        // Edge cells get 8 units on their outer side and 4 inside; middle cells get 4 all round.
        // With spaceUnit 2 a right cell gets margins 8, 8, 16, 8. Any other decoration type keeps
        // the margins already on the view.
        switch (decorationType) {
            case VipDividedItem.DIVIDEDDECORATIONLEFT: layoutParams.setMargins(8 * spaceUnit, 4 * spaceUnit, 4 * spaceUnit, 4 * spaceUnit);
                    break;
            case VipDividedItem.DIVIDEDDECORATIONRIGHT: layoutParams.setMargins(4 * spaceUnit, 4 * spaceUnit, 8 * spaceUnit, 4 * spaceUnit);
                break;
            case VipDividedItem.DIVIDEDDECORATIONMIDDLE: layoutParams.setMargins(4 * spaceUnit, 4 * spaceUnit, 4 * spaceUnit, 4 * spaceUnit);
                    break;
        }
        String cover1 = DensityUtils.getDividedCoverUrl(item);
        loadCover(TextUtils.isEmpty(cover1)?item.getCover():cover1, cover , Math.max(cellWidth , cellHeight));
        name.setText(item.getName());
        // The trial-read label hides only for a signed-in user whose group value is 1; with no
        // signed-in user, or any other group, it shows.
        if (UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getGroupUser() == 1) {
            testRead.setVisibility(View.GONE);
        } else {
            testRead.setVisibility(View.VISIBLE);
        }
        ComicTagUtils.loadCover(updateIcon, item.getUpdateTypeIcon(), iconSize);
        bindItem(item);
    }
}
