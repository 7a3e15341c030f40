/*
 * Binds a VIP comic row: it sets the cover height, loads the cover image and shows the name. It
 * also shows or hides the test-read label by user group, then passes the item to the parent's
 * setOnItemClick.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.U17UserCfg;
import com.u17.loader.entitys.VipDividedItem_normal;
import com.u17.utils.ContextUtil;

/**
 * 新VIP首页 item_normal布局的holder
 */
public class NewVipDividedHolder_Normal extends NewVipRecyclerViewHolder {

    public U17DraweeView cover;
    public TextView name;
    public TextView testRead;

    public NewVipDividedHolder_Normal(View itemView, Context context) {
        super(itemView, context);
        cover = (U17DraweeView)itemView.findViewById(R.id.boutique_divided_normal_cover);
        name = (TextView) itemView.findViewById(R.id.boutique_divided_normal_name);
        testRead = (TextView) itemView.findViewById(R.id.vip_divided_normal_test_read);
    }

    public void bindNormal(VipDividedItem_normal item, int imageWidth, int imageHeight){
        // Only the height follows imageHeight. A non-empty string from
        // ContextUtil.invokeNameMethod is loaded instead of getCover(), at the larger side, e.g.
        // 180 by 240 gives 240.
        cover.getLayoutParams().height=imageHeight;
        String preUrl = ContextUtil.invokeNameMethod(item);

        if (TextUtils.isEmpty(preUrl)) {
            loadImage(item.getCover(), cover, Math.max(imageWidth,imageHeight));
        } else {
            loadImage(preUrl, cover, Math.max(imageWidth,imageHeight));
        }
        name.setText(item.getName());
        // The label hides only when getCurrentUser() is non-null and its getGroupUser() equals 1;
        // a null user or any other group shows it. Both branches set the visibility, so recycled
        // rows stay correct.
        if(U17UserCfg.getCurrentUser()!=null&&U17UserCfg.getCurrentUser().getGroupUser()==1) {
            testRead.setVisibility(View.GONE);

        }
        else {
            testRead.setVisibility(View.VISIBLE);
        }
        // The larger image side goes to setOnItemClick as its second argument.
        setOnItemClick(item, Math.max(imageWidth,imageHeight));
    }
}
