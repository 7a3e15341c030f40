/*
 * Caches the icon, name and subtitle views of a VIP rights item, and in the compact variant
 * shrinks the icon to a 26 dp square.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.utils.DensityUtils;

public class VipRightsHolder extends RecyclerView.ViewHolder {

    public ImageView vipIcon;
    public TextView rightsNameView;
    public TextView subTitleView;

    public VipRightsHolder(View itemView, boolean isLittle) {
        super(itemView);
        vipIcon = (ImageView) itemView.findViewById(R.id.id_vip_rights_icon);
        rightsNameView = (TextView) itemView.findViewById(R.id.id_vip_rights_name);
        subTitleView = itemView.findViewById(R.id.tv_vip_item_sub_title);
        if (isLittle) {
            // Edits the icon's existing RelativeLayout params in place, so the icon's parent must
            // be a RelativeLayout; without isLittle the layout's own icon size stays.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vipIcon.getLayoutParams();
            int size = DensityUtils.dip2px(itemView.getContext(), 26);
            params.width = size;
            params.height = size;
        }
    }
}
