/*
 * Rank list counterpart of the boutique holder: it loads row images through the builder from
 * U17App and wires a row tap to an action picked by the item's divided action type. The two rank
 * holders shown call loadImage and then bindClick from their bind methods, and the listener acts
 * on the item from that bind. A tap with no network shows NoNetworkDialog unless the type is
 * DIVIDEDACTIONTYPE_EMPTY. Otherwise case 3 opens comic detail for normal items and case 2 opens
 * the comic list for bar items, each followed by a MobclickAgent event. Other types, or a
 * mismatched item class, do nothing.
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
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.U17AppCfg;
import com.u17.loader.entitys.RankDividedItem;
import com.u17.loader.entitys.RankDividedItem_bar;
import com.u17.loader.entitys.RankDividedItem_normal;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class NewRankRecyclerViewHolder extends RecyclerView.ViewHolder{

    /**
     * Protected so subclasses can reach it. It is used for the network check, dialogs, launches
     * and events, and is cast to Activity in case 3.
     */
    protected Context context;
    /**
     * Cache directory passed to each ImageRequest from loadImage.
     */
    protected String cachePath = "/comicphone/cache/static";

    public NewRankRecyclerViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }
    /**
     * A null or empty url leaves the view and its current image as they are. Otherwise a request
     * sized by imageSize replaces the view's controller, with tap-to-retry off and animations
     * playing on their own.
     */
    protected void loadImage(String url, U17DraweeView ivView, int imageSize) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderDraweeControllerBuilder controllerBuilder = U17App.getInstance().getU17DraweeController();
            ImageRequest imageRequest = new ImageRequest(url, imageSize, cachePath);
            controllerBuilder.setImageRequest(imageRequest);
            controllerBuilder.setTapToRetryEnabled(false);
            controllerBuilder.setAutoPlayAnimations(true);
            ivView.setController(controllerBuilder.build());
        }
    }

    /**
     * Opens the comic detail screen; listPosition (0 from the bar holder, the larger image side from the
     * normal holder) was the older detail screen's image hint and is not passed on. Rebinding replaces any
     * earlier listener.
     */
    protected void bindClick(final RankDividedItem item, final int listPosition) {
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // action type 1 still works without a network connection
                if (!ContextUtil.isNetworkConnected(context) && item.getDividedActionType() != RankDividedItem.DIVIDEDACTIONTYPE_EMPTY) {
                    new NoNetworkDialog(context).show();
                    return;
                }
                switch (item.getDividedActionType()) {
                    case 3:
                        String eventStr = "";
                        int comicId = 0;
                        // Starts at -1, so no position is logged unless a normal item supplies
                        // one. A normal item's 0-based position becomes 1-based, e.g. 4 is logged
                        // as "5".
                        int position=-1;
                        if (item instanceof RankDividedItem_normal) {
                            comicId = ((RankDividedItem_normal) item).getComicId();
                            position = ((RankDividedItem_normal) item).getPosition();
                            eventStr = "new_rank_comicdetail_click_V3_"+((RankDividedItem_normal)item).getBelongArgName() + ""+((RankDividedItem_normal)item).getBelongArgValue();
                        }
                        // Non-normal items leave eventStr empty, and a comicId of 0 or less also
                        // skips; either way nothing opens. The event name ends with the belong arg
                        // name and value joined directly.
                        if (!TextUtils.isEmpty(eventStr) && comicId > 0) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("comicId", "" + comicId);
                            if(position>=0)
                                map.put("position",""+(position+1));
                            // Uses the source tag "new_rank". Context must be an Activity or the
                            // cast throws.
                            NewComicDetailActivity.startDetailWithSource((Activity) context, comicId, "new_rank", null);
                            MobclickAgent.onEvent(U17AppCfg.getAppContext(),eventStr,map);
                        }


                        break;
                    case 2:
                        if (item instanceof RankDividedItem_bar) {
                            RankDividedItem_bar barItem = (RankDividedItem_bar) item;
                            String argName = barItem.getArgName();
                            int argValue = barItem.getArgValue();
                            String channelName = barItem.getItemTitle();

                                // Always uses mode 2 with arg type 0, the item title as the
                                // channel name, the "new_rank_more" tag and the flag set. The
                                // event records name and value concatenated.
                                ComicListActivity.startWithArgTypeAndFlag(context, 2, 0, argName, argValue, channelName,"new_rank_more",true);
                                Map<String,String> map = new HashMap<String, String>();
                                map.put("NameAndValue", argName + argValue);
                                MobclickAgent.onEvent(context, "new_rank_comiclist_more_V3",map);
                        }
                        break;
                }
            }
        });

    }
}
