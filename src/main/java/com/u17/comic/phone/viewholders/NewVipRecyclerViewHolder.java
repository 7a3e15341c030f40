/*
 * Base holder for VIP listing rows. It keeps the hosting Context, loads cover images through the
 * app's shared drawee controller builder, and sets a row click whose effect depends on the item's
 * action type. Subclasses call loadImage while binding and setOnItemClick once the item is known.
 * A click either shows a no-network dialog, opens a comic list for a bar item (type 2), or opens
 * comic detail for a normal item (type 3). After navigating, it sends an analytics event that
 * includes whether the current user's group flag equals 1.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.u17.comic.phone.U17App;
import android.app.Activity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.activitys.ComicListActivity;
import com.u17.comic.phone.dialog.NoNetworkDialog;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.entitys.VipDividedItem;
import com.u17.loader.entitys.VipDividedItem_bar;
import com.u17.loader.entitys.VipDividedItem_normal;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class NewVipRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Passed to every ImageRequest as the cache location, so all subclasses share one static image
     * cache directory.
     */
    protected String cachePath = "/u17phone/cache/static";
    /**
     * Used to check connectivity and to start screens; the type-3 branch casts it to Activity, so
     * that path needs an Activity context.
     */
    protected Context context;
    public NewVipRecyclerViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    protected void loadImage(String uri, U17DraweeView draweeView, int priority){
        // A null or empty uri leaves the view's current controller in place, so a recycled view
        // keeps whatever image it last showed.
        if (!TextUtils.isEmpty(uri)) {
            ImageRequest imageRequest = new ImageRequest(uri, priority, cachePath);
            // Tap-to-retry is off and animated images start playing on their own.
            draweeView.setController(U17App.getInstance().getU17DraweeController()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build());
        }
    }
    /**
     * position is the adapter position (the older detail screen's hint; not passed on). The item's action type
     * decides what a click does.
     */
    protected void setOnItemClick(final VipDividedItem item, final int position){
        // Setting a new listener replaces the one from the previous bind, so a click always acts
        // on the item bound most recently.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 无网络时只有类型1可以继续处理
                if(!ContextUtil.isNetConnected(context)&& item.getDividedActionType()!=VipDividedItem.DIVIDEDACTIONTYPE_EMPTY){
                    NoNetworkDialog dialog = new NoNetworkDialog(context);
                    dialog.show();
                }else{
                    switch (item.getDividedActionType()){
                        // Acts only for VipDividedItem_bar; an item of another class carrying type
                        // 2 does nothing.
                        case 2:
                            // 打开漫画列表
                            if(item instanceof VipDividedItem_bar){
                                String argName = ((VipDividedItem_bar) item).getArgName();
                                int argValue = ((VipDividedItem_bar) item).getArgValue();
                                String title = ((VipDividedItem_bar) item).getItemTitle();
                                ComicListActivity.start(context, 2, 0,argName,argValue,title,"new_vip_more");
                                HashMap<String,String> map_labelList = new HashMap<String, String>();
                                // The flag is "1" only when a user is logged in and getGroupUser()
                                // returns 1, otherwise "0". The label joins the parts without
                                // separators, e.g. "1", "tag" and 5 give "1tag5".
                                String isGrand = "0";
                                if(U17UserCfg.getCurrentUser() != null){
                                    if(U17UserCfg.getCurrentUser().getGroupUser()==1){
                                        isGrand = "1";
                                    }
                                }
                                map_labelList.put("NameAndValue",isGrand+argName+argValue);
                                MobclickAgent.onEvent(context, "new_vip_comiclist_more_V3",map_labelList);
                            }
                            break;
                        case 3:
                            // 打开漫画详情
                            String eventName = "";
                            // With these defaults the guard below skips navigation unless a normal
                            // item supplied a positive comic id.
                            int comicId = 0;
                            int itemPosition = -1;
                            if(item instanceof VipDividedItem_normal){
                                itemPosition = ((VipDividedItem_normal) item).getPosition();
                                comicId = ((VipDividedItem_normal) item).getComicId();
                                String val = "0";
                                if(U17UserCfg.getCurrentUser() != null){
                                    if(U17UserCfg.getCurrentUser().getGroupUser()==1){
                                        val = "1";
                                    }
                                }
                                String argName = ((VipDividedItem_normal) item).getBelongArgName();
                                int argValue = ((VipDividedItem_normal) item).getBelongArgValue();
                                // The event name ends with the flag, argument name and value
                                // joined together, e.g. "0", "cat" and 12 give
                                // "new_vip_comicdetail_click_V3_0cat12".
                                eventName = "new_vip_comicdetail_click_V3_"+val+argName+argValue;
                            }
                            if(!TextUtils.isEmpty(eventName)&& comicId>0) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("comicId", "" + comicId);
                                // The reported position is one-based, so 0 is sent as "1"; a
                                // negative position leaves the key out.
                                if (itemPosition >= 0) {
                                    params.put("position", "" + (itemPosition + 1));
                                }
                                // If the holder was built with a non-Activity context, this cast
                                // throws ClassCastException.
                                NewComicDetailActivity.startDetailWithSource((Activity) context, comicId, "new_vip", null);
                                // The event is logged with the application context, not the
                                // holder's context.
                                MobclickAgent.onEvent(U17AppCfg.getAppContext(), eventName, params);
                            }
                            break;
                    }
                }
            }
        });
    }
}
