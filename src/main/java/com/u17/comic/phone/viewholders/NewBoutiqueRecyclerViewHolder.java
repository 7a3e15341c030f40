/*
 * Wires a tap on a boutique list row to an action chosen by the item's divided action type, and
 * loads row images through the Drawee controller builder from U17App. Bind code calls loadImage
 * for pictures and bindClick once per bind, and the listener acts on the item captured at that
 * bind. On a tap the network check runs first. The action type then picks a switch branch, which
 * tests the item's concrete class before casting, opens the target screen and records a
 * MobclickAgent event. An action type with no case, or a branch whose class test fails, does
 * nothing.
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
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.dialog.NoNetworkDialog;
import com.u17.comic.phone.fragments.CartoonHtmlFragment;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.loader.entitys.BoutiqueDividedItem;
import com.u17.loader.entitys.BoutiqueDividedItem_anim;
import com.u17.loader.entitys.BoutiqueDividedItem_bar;
import com.u17.loader.entitys.BoutiqueDividedItem_cover;
import com.u17.loader.entitys.BoutiqueDividedItem_free;
import com.u17.loader.entitys.BoutiqueDividedItem_hot;
import com.u17.loader.entitys.BoutiqueDividedItem_normal;
import com.u17.loader.entitys.BoutiqueDividedItem_rank;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;
import com.u17.utils.GoToHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewBoutiqueRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used for the network check, the no-network dialog, screen launches and events. Case 4 casts
     * it to Activity, so rows of that type need an Activity here.
     */
    private Context context;
    /**
     * Cache directory passed to every ImageRequest built by loadImage.
     */
    protected String cachePath = "/comicphone/cache/static";

    public NewBoutiqueRecyclerViewHolder(View view, Context context) {
        super(view);
        this.context = context;
    }
    /**
     * A null or empty url returns without touching the view, so a recycled view keeps its previous
     * controller and image. Otherwise the builder gets a request sized by imageSize, with
     * tap-to-retry off and animated images playing on their own, and the built controller replaces
     * the view's.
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
     * setOnClickListener replaces the previous listener, so a recycled holder always acts on the
     * item from its latest bind. imageSize was the older detail screen's hint and is not passed on.
     */
    protected void bindClick(final BoutiqueDividedItem item, final int imageSize) {
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // action type 1 still works without a network connection
                if (!ContextUtil.isNetworkConnected(context) && item.getDividedActionType() != BoutiqueDividedItem.DIVIDEDACTIONTYPE_EMPTY) {
                    new NoNetworkDialog(context).show();
                    return;
                }
                switch (item.getDividedActionType()) {
                    case 4:
                        String eventStr = "";
                        int comicId = 0;
                        // Only these four item classes carry a comic id. Any other class leaves
                        // eventStr empty and comicId 0, so the check below skips the launch. The
                        // normal item's event name ends with its belong arg name and value joined
                        // directly, e.g. name "sort" and value 2 give the suffix "sort2".
                        if (item instanceof BoutiqueDividedItem_normal) {
                            comicId = ((BoutiqueDividedItem_normal) item).getComicId();
                            eventStr = "new_boutique_comicdetail_click_V3_"+((BoutiqueDividedItem_normal)item).getBelongArgName() + ""+((BoutiqueDividedItem_normal)item).getBelongArgValue();
                        } else if (item instanceof BoutiqueDividedItem_free) {
                            comicId = ((BoutiqueDividedItem_free) item).getComicId();
                            eventStr = "new_boutique_comicdetail_click_V3_free";
                        } else if (item instanceof BoutiqueDividedItem_hot) {
                            comicId = ((BoutiqueDividedItem_hot) item).getComicId();
                            eventStr = "new_boutique_comicdetail_click_V3_hotTop";
                        } else if (item instanceof BoutiqueDividedItem_rank) {
                            comicId = ((BoutiqueDividedItem_rank) item).getComicId();
                            eventStr = "new_boutique_comicdetail_click_V3_rank";
                        }
                        // Position is 0-based. A negative value leaves the key out, and position 0
                        // is logged as "1".
                        int position =item.getPosition();
                        if (!TextUtils.isEmpty(eventStr) && comicId > 0) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("comicId", "" + comicId);
                            if(position>=0)
                                map.put("position",""+(position+1));
                            // The detail screen opens before the event is sent, with source
                            // "homepage". The cast throws if context is not an Activity.
                            NewComicDetailActivity.startDetailWithSource((Activity) context, comicId, "homepage", null);
                            MobclickAgent.onEvent(U17AppCfg.getAppContext(),eventStr,map);
                        }

                        break;
                    case 2:
                        if (item instanceof BoutiqueDividedItem_bar) {
                            BoutiqueDividedItem_bar barItem = (BoutiqueDividedItem_bar) item;
                            // argType 2 opens the list in mode 1, and every other type opens it in
                            // mode 2 carrying the type itself. Both paths log the same event keyed
                            // by name and value concatenated, so a null argName is logged as
                            // "null".
                            int argType = barItem.getArgType();
                            String argName = barItem.getArgName();
                            int argValue = barItem.getArgValue();
                            String argTitle = barItem.getItemTitle();
                            if (argType == 2) {
                                ComicListActivity.startWithArg(context, 1, argName, argValue, argTitle);
                                Map<String,String> map = new HashMap<String, String>();
                                map.put("NameAndValue", argName + argValue);
                                MobclickAgent.onEvent(context, "new_boutique_comiclist_more_V3",map);
                            } else {
                                String more ="";
                                // Types 7 and 8 get their own tag for the list screen; any other
                                // type passes an empty tag.
                                if(argType ==7){
                                    more="hp_vip_more";
                                }else if(argType == 8){
                                    more="hp_ding_more";
                                }
                                ComicListActivity.startWithArgType(context, 2, argType, argName, argValue, argTitle,more);
                                Map<String,String> map = new HashMap<String, String>();
                                map.put("NameAndValue", argName + argValue);
                                MobclickAgent.onEvent(context, "new_boutique_comiclist_more_V3",map);
                            }
                        }
                        break;
                    case 5:
                        if (item instanceof BoutiqueDividedItem_bar) {
                            // A bar item of this type opens a fixed page, passed through
                            // U17NetCfg.buildUrl, inside CartoonHtmlFragment under a fixed toolbar
                            // title. Nothing from the item is used.
                            String url = U17NetCfg.buildUrl(context, "http://m.comic.example/cartoon.html");
                            U17HtmlActivity.startWithFragmentUrlToolbar(context, CartoonHtmlFragment.class, url, "动画");
                            MobclickAgent.onEvent(U17AppCfg.getAppContext(), "new_boutique_cartoonlist_more_V3");
                        }
                        break;
                    case 6:
                        if (item instanceof BoutiqueDividedItem_bar) {
                            // Mode 4 takes no arg name or value, only a fixed title.
                            ComicListActivity.startWithArg(context, 4, null, 0, "专题");
                            MobclickAgent.onEvent(context, "new_boutique_speciallist_more_V3");
                        }
                        break;

                    case 3:
                        if (item instanceof BoutiqueDividedItem_cover) {
                            Map<String, String> map = new HashMap<String, String>();

                            BoutiqueDividedItem_cover special = (BoutiqueDividedItem_cover) item;
                            String cover = special.getCover(); //专题cover
                            // A null or empty map list ends the branch with no navigation and no
                            // event.
                            List<U17Map> u17MapList = special.getMapList();
                            if (!DataTypeUtils.isEmpty(u17MapList)) {
                                int listSize = u17MapList.size();
                                if (listSize > 0) {
                                    // Each pair becomes a navigation parameter; a repeated key
                                    // keeps its last value.
                                    for (int i = 0; i < listSize; i++) {
                                        U17Map u17Map = u17MapList.get(i);
                                        map.put(u17Map.getKey(), u17Map.getVal());
                                    }
                                    // For link types 5 and 2 the cover URL is added under "cover"
                                    // after the list, so it overrides any "cover" pair from the
                                    // list.
                                    if(special.getLinkType()==5 || special.getLinkType() == 2) {
                                        map.put("cover", cover);
                                    }
                                    // GoToHelper picks the destination from the link type. The
                                    // event then logs the item id, plus the 1-based position when
                                    // that position is not negative.
                                    GoToHelper.navigate(context, special.getLinkType(), map);
                                    HashMap<String, String> eventMapSpcecial = new HashMap<>();
                                    eventMapSpcecial.put("specialId",""+special.getId());
                                    if(item.getPosition()>=0)
                                        eventMapSpcecial.put("position",""+(item.getPosition()+1));
                                    MobclickAgent.onEvent(context,"new_boutique_speciallistitem_click_V3",eventMapSpcecial);
                                }
                            }

                        }
                        break;

                    case 7:
                        if (item instanceof BoutiqueDividedItem_anim) {
                            String legacyUrl = "";

                            // Only entries keyed "url" act. Each one opens its page, passed
                            // through buildUrl and titled with the item title, and logs an event.
                            // A list with two such keys opens two pages, and a list with none does
                            // nothing.
                            List<U17Map> u17MapArray = ((BoutiqueDividedItem_anim) item).getMapList();

                            if (!DataTypeUtils.isEmpty(u17MapArray)) {
                                int listSize = u17MapArray.size();

                                for (int i = 0; i < listSize; i++) {
                                    String mKey = u17MapArray.get(i).getKey();
                                    if ("url".equals(mKey)) {
                                        legacyUrl = u17MapArray.get(i).getVal();
                                        legacyUrl = U17NetCfg.buildUrl(context, legacyUrl);
                                        U17HtmlActivity.startWithFragmentUrlToolbar(context, CartoonHtmlFragment.class, legacyUrl, ((BoutiqueDividedItem_anim) item).getTitle());
                                        HashMap<String,String> map = new HashMap<String, String>();
                                        map.put("cartoonId",""+ ((BoutiqueDividedItem_anim) item).getId());
                                        if(item.getPosition()>=0)
                                            map.put("position",""+(item.getPosition()+1));
                                        MobclickAgent.onEvent(context,"new_boutique_cartoonlistitem_click_V3",map);

                                    }
                                }
                            }

                        }
                        break;
                }
            }
        });

    }
}
