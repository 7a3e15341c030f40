/*
 * Base view holder for sectioned boutique rows: it loads sized cover images, optionally with
 * rounded corners, and turns a tap on a row into navigation chosen by the item's action type.
 * Every click first checks connectivity. It then switches on the action type to open a comic list,
 * a comic detail page, a web page or an ad route, reading arguments from whichever item subclass
 * it receives. The context, request tag, corner radius and optional boutique fragment are shared
 * by all handlers. setBoutiqueFragment must be called before the tap for the fragment to change
 * how type 2 behaves.
 */
package app.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.TrackUtil;
import com.u17.comic.phone.activitys.ComicListActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.fragments.CartoonHtmlFragment;
import com.u17.comic.phone.fragments.NewBoutiqueFragment;
import com.u17.comic.phone.fragments.htmlx5.CartoonHtmlFragmentX5;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.dialog.NoNetworkDialog;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.utils.DensityUtils;
import com.u17.loader.entitys.BoutiqueDividedItem;
import com.u17.loader.entitys.BoutiqueDividedItem_ad;
import com.u17.loader.entitys.BoutiqueDividedItem_anim;
import com.u17.loader.entitys.BoutiqueDividedItem_bar;
import com.u17.loader.entitys.BoutiqueDividedItem_foot;
import com.u17.loader.entitys.BoutiqueDividedItem_free;
import com.u17.loader.entitys.BoutiqueDividedItem_hot;
import com.u17.loader.entitys.BoutiqueDividedItem_normal;
import com.u17.loader.entitys.BoutiqueDividedItem_rank;
import com.u17.loader.entitys.BoutiqueDividedItem_strong;
import com.u17.loader.entitys.BoutiqueDividedItem_topBang;
import com.u17.loader.entitys.BoutiqueDividedItem_topHalf;
import com.u17.loader.entitys.U17Map;

import com.u17.loader.imageloader.SizedImageRequest;

import java.util.HashMap;
import java.util.List;

public class BoutiqueDividedHolder extends RecyclerView.ViewHolder {

    /**
     * Tag attached to each SizedImageRequest built by loadRoundedImage.
     */
    protected String tag = AppConfig.DEFAULT_TAG;
    protected Context context;

    public BoutiqueDividedHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        // The radius is computed once per holder from the application context, as
        // DensityUtils.dpToPx of 6 dp, and is reused for every rounded image.
        cornerRadius = DensityUtils.dpToPx(AppConfig.getContext(), 6.0F);
    }

    /**
     * Optional; while it stays null, a type-2 tap opens the comic list from the holder itself.
     */
    private NewBoutiqueFragment boutiqueFragment;

    public void setBoutiqueFragment(NewBoutiqueFragment fragment) {
        this.boutiqueFragment = fragment;
    }

    private int cornerRadius;

    public void loadImage(String url, U17DraweeView simpleDraweeView, int imageSize) {
        // Passing 0 as cornerFlags skips the rounding step, but rounding params already set on
        // this view by an earlier rounded load stay in effect.
        loadRoundedImage(url, simpleDraweeView, imageSize, 0);
    }

    public void loadRoundedImage(String url, U17DraweeView simpleDraweeView, int imageSize, int cornerFlags) {
        if(TextUtils.isEmpty(url)) return;
        // Any positive flag rounds all four corners with the same radius; only whether the flag is
        // positive is read.
        if(cornerFlags > 0) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setCornersRadius(cornerRadius);
            simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
        }

        SizedImageRequest imageRequest = new SizedImageRequest(url, imageSize, tag);
        // Tap-to-retry is off and animations auto-play; the new controller replaces whatever
        // request the recycled view had.
        DraweeController controller = simpleDraweeView.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        simpleDraweeView.setController(controller);
    }

    protected void bindItemClick(final BoutiqueDividedItem dividedItem, int imageSize) {
        // Clicks on the whole row go through the same handler that bindClickListener can attach to
        // any child view.
        bindClickListener(itemView, dividedItem, imageSize);
    }

    /**
     * Attaches the type-based navigation handler to the given view; the item is captured, so
     * rebinding must call this again for the new item.
     */
    protected void bindClickListener(View view, final BoutiqueDividedItem dividedItem, int imageSize){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int actionType = dividedItem.getDividedActionType();
                // 无网络时，除类型 1、4、8 外都提示无网络
                if(!DensityUtils.isNetworkConnected(context) && actionType != 1 && actionType != 4 && actionType != 8){
                    NoNetworkDialog noNetworkDialog = new NoNetworkDialog(context);
                    noNetworkDialog.show();
                    return;
                }
                // Types 1 and 8, and any type without a case, pass through the switch with no
                // action.
                switch (actionType) {
                    case 2:
                        int refTypeId = 0;
                        String refTypeName = "", title = "";
                        // Bar, strong, topBang and foot items expose the same argument name, value
                        // and title; any other subclass keeps the defaults of an empty name, id 0
                        // and an empty title.
                        if (dividedItem instanceof BoutiqueDividedItem_bar) {
                            refTypeName = ((BoutiqueDividedItem_bar) dividedItem).getArgName();
                            refTypeId = ((BoutiqueDividedItem_bar) dividedItem).getArgValue();
                            title = ((BoutiqueDividedItem_bar) dividedItem).getItemTitle();
                        } else if (dividedItem instanceof BoutiqueDividedItem_strong) {
                            refTypeName = ((BoutiqueDividedItem_strong) dividedItem).getArgName();
                            refTypeId = ((BoutiqueDividedItem_strong) dividedItem).getArgValue();
                            title = ((BoutiqueDividedItem_strong) dividedItem).getItemTitle();
                        } else if (dividedItem instanceof BoutiqueDividedItem_topBang) {
                            refTypeName = ((BoutiqueDividedItem_topBang) dividedItem).getArgName();
                            refTypeId = ((BoutiqueDividedItem_topBang) dividedItem).getArgValue();
                            title = ((BoutiqueDividedItem_topBang) dividedItem).getItemTitle();
                        } else if (dividedItem instanceof BoutiqueDividedItem_foot) {
                            refTypeName = ((BoutiqueDividedItem_foot) dividedItem).getArgName();
                            refTypeId = ((BoutiqueDividedItem_foot) dividedItem).getArgValue();
                            title = ((BoutiqueDividedItem_foot) dividedItem).getItemTitle();
                        }
                        // With a fragment set, this case opens nothing from the holder.
                        if (boutiqueFragment == null) {
                            ComicListActivity.startComicList(context, 2, refTypeName, refTypeId,
                                    title, "");
                        }
                        break;
                    case 5:
                        if (dividedItem instanceof BoutiqueDividedItem_bar) {
                            // 跳转动画页面
                            if (AppConfig.getInstance().isUseX5Core()) {
                                U17HtmlActivity.startWithFragmentUrlToolbar(context, CartoonHtmlFragmentX5.class, ApiUrls.getCartoonListUrl(),
                                        "动画");
                            } else {
                                U17HtmlActivity.startWithFragmentUrlToolbar(context, CartoonHtmlFragment.class, ApiUrls.getCartoonListUrl(),
                                        "动画");
                            }
                        }
                        break;

                    case 6:
                        if (dividedItem instanceof BoutiqueDividedItem_bar) {
                            // Only bar items react: they open comic list type 4 with no name or id
                            // and a fixed title.
                            ComicListActivity.startComicList(context, 4, null, 0, "专题");
                        }
                        break;


                    case 4:
                        int sortedId=0;
                        String belongTitle = "";
                        String name = "";
                        // Normal and topHalf items also supply a name and a section title; free,
                        // hot and rank items supply only the comic id. For example, an arg name
                        // "sort", value 3 and item title "Hot" give belongTitle "sort3(Hot)".
                        if (dividedItem instanceof BoutiqueDividedItem_normal) {
                            sortedId = ((BoutiqueDividedItem_normal) dividedItem).getComicId();
                            name = ((BoutiqueDividedItem_normal) dividedItem).getName();
                            belongTitle = ((BoutiqueDividedItem_normal) dividedItem).getBelongArgName() + ((BoutiqueDividedItem_normal) dividedItem).getBelongArgValue()
                                    + "(" + ((BoutiqueDividedItem_normal) dividedItem).getBelongItemTitle() + ")";

                        }  else if (dividedItem instanceof BoutiqueDividedItem_free) {
                            sortedId = ((BoutiqueDividedItem_free) dividedItem).getComicId();

                        }  else if (dividedItem instanceof BoutiqueDividedItem_hot) {
                            sortedId = ((BoutiqueDividedItem_hot) dividedItem).getComicId();

                        } else if (dividedItem instanceof BoutiqueDividedItem_rank) {
                            sortedId = ((BoutiqueDividedItem_rank) dividedItem).getComicId();

                        } else if (dividedItem instanceof BoutiqueDividedItem_topHalf) {
                            sortedId = ((BoutiqueDividedItem_topHalf) dividedItem).getComicId();

                            name = ((BoutiqueDividedItem_topHalf) dividedItem).getName();
                            belongTitle = ((BoutiqueDividedItem_topHalf) dividedItem).getBelongArgName() + ((BoutiqueDividedItem_topHalf) dividedItem).getBelongArgValue()
                                    + "(" + ((BoutiqueDividedItem_topHalf) dividedItem).getBelongItemTitle() + ")";
                        }
                        // Position is zero-based and is reported one higher, so the first slot is
                        // tracked as 1.
                        int location = dividedItem.getPosition();
                        // A comic id of 0 or below, including the default for any item type not
                        // matched above, skips the detail page.
                        if(sortedId > 0){
                            HashMap<String,String> params = new HashMap<>();
                            params.put("comicId",sortedId+"");
                            if(location>=0){
                                params.put("position",location+1+"");
                            }
                            // The holder's context must be an Activity, since it is cast here.
                            NewComicDetailActivity.startDetailWithSource((Activity)context,sortedId,"发现页栏目",name);
                        }

                        // The event is sent only when a name or section title was found, which
                        // rules out free, hot and rank items; it can fire even when no detail page
                        // opened.
                        if (!TextUtils.isEmpty(belongTitle) || !TextUtils.isEmpty(name)){
                            TrackUtil.trackEventWithParams("faxian_click", new Object[]{"suoshumokuai_var", belongTitle, "kengwei_id_var", location + 1, "manhua_id_var", sortedId, "manhua_type_var", name});
                        }
                        break;

                    case 3:
                        //跳转到目标页面
                        if (dividedItem instanceof BoutiqueDividedItem_ad){
                            BoutiqueDividedItem_ad adItem = ((BoutiqueDividedItem_ad)dividedItem);
                            String cover = adItem.getCover();
                            List<U17Map> maps = ((BoutiqueDividedItem_ad) dividedItem).getMapList();
                            HashMap<String, String> extraParams = null;
                            // Map entries are copied into the extras in list order, so a repeated
                            // key keeps its last value; when CommonUtil.isEmptyList reports the
                            // list empty, the route gets null extras and no cover.
                            if(!CommonUtil.isEmptyList(maps)){
                                extraParams = new HashMap<>();
                                for (U17Map map : maps){
                                    extraParams.put(map.getKey(), map.getVal());
                                }
                                // The cover is added only for link types 5 and 2, and only when
                                // the map list was non-empty.
                                if(adItem.getLinkType() == 5 || adItem.getLinkType() == 2){
                                    extraParams.put("cover", cover);
                                }
                            }
                            UrlRouter.openWithType(context, adItem.getLinkType() ,extraParams);
                        }
                        break;
                    case 11:
                        BoutiqueDividedItem_normal boutiqueDividedItem_normal = (BoutiqueDividedItem_normal) dividedItem;
                        String url = boutiqueDividedItem_normal.getUrl();
                        // The url must be non-empty and start with "http", which also admits
                        // https; it is opened through route type 2 with the item name as title.
                        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("title", boutiqueDividedItem_normal.getName());
                            map.put("url", boutiqueDividedItem_normal.getUrl());
                            UrlRouter.openWithType(context, 2, map);
                        }
                        break;
                    case 7:
                        if(dividedItem instanceof BoutiqueDividedItem_anim){
                            List<U17Map> maps = ((BoutiqueDividedItem_anim) dividedItem).getMapList();
                            if(!CommonUtil.isEmptyList(maps)){
                                int size = maps.size();
                                // Every entry keyed "url" with a non-empty value opens a page, in
                                // list order, titled with the item's title; entries with other
                                // keys are ignored.
                                for (int i = 0; i < size; i ++){
                                    if("url".equals(maps.get(i).getKey())){
                                        String value = maps.get(i).getVal();
                                        if(!TextUtils.isEmpty(value)){
                                            // Same X5 choice as in type 5.
                                            if (AppConfig.getInstance().isUseX5Core()) {
                                                U17HtmlActivity.startWithFragmentUrlToolbar(context, CartoonHtmlFragmentX5.class , value,
                                                        ((BoutiqueDividedItem_anim) dividedItem).getTitle());
                                            } else {
                                                U17HtmlActivity.startWithFragmentUrlToolbar(context, CartoonHtmlFragment.class , value,
                                                        ((BoutiqueDividedItem_anim) dividedItem).getTitle());
                                            }
                                        }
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
