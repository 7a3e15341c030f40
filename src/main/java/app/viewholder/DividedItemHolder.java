/*
 * Base view holder for the subscribe grid: it loads cover images and attaches a row click handler
 * that routes by the item's action type. Subclasses call loadCover and bindClick from their own
 * bind methods. The click handler first checks the network, then picks a list page, a comic detail
 * page or a routed link depending on the action type and the item's subclass.
 */
package app.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.activitys.ComicListActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.dialog.NoNetworkDialog;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.SubscribeDividedItem;
import com.u17.loader.entitys.SubscribeDividedItem_bar;
import com.u17.loader.entitys.SubscribeDividedItem_cover;
import com.u17.loader.entitys.SubscribeDividedItem_foot;
import com.u17.loader.entitys.SubscribeDividedItem_normal;
import com.u17.loader.entitys.SubscribeDividedItem_topHalf;
import com.u17.loader.entitys.U17Map;
import com.u17.utils.DensityUtils;

import java.util.HashMap;
import java.util.List;

import com.u17.loader.imageloader.U17ImageRequest;

public class DividedItemHolder extends RecyclerView.ViewHolder {

    protected Context context;
    /**
     * Referer string sent with every cover image request made by loadCover.
     */
    protected String referer = AppConfig.IMAGE_REFERER;

    public DividedItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    /**
     * An empty url returns early and leaves the view's current controller in place. cellMax is the
     * larger cell side, passed to the image request along with the referer; tap-to-retry is off
     * and animated images start on their own.
     */
    protected  void loadCover(String url, U17DraweeView imageView, int cellMax){
        if (TextUtils.isEmpty(url)) {
            return;
        }
        U17ImageRequest request = new U17ImageRequest(url, cellMax, referer);
        imageView.setController(imageView.getControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build());
    }

    /**
     * Called from each bind, so the listener always captures the item currently bound to this
     * recycled view.
     */
    public void bindClick(final SubscribeDividedItem item) {
        setClickListener(itemView, item);
    }


    public void setClickListener(View itemView, final SubscribeDividedItem item ) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                final int actionType = item.getDividedActionType();
                // Without a network only action types 1 and 3 go on; every other type shows the
                // no-network dialog and stops. Type 1 has no case below, so it does nothing.
                if (!DensityUtils.isNetworkAvailable(context) &&
                        actionType != 1 && actionType != 3 ) {
                    new NoNetworkDialog(context).show();
                    return;
                }
                switch (actionType) {
                    // Opens a comic list page. Bar and foot items supply the argument name, value
                    // and title; any other item type opens it with an empty name, value 0 and an
                    // empty title.
                    case 2: {
                        String argName = "";
                        int argValue = 0;
                        String itemTitle = "";
                        if (item instanceof SubscribeDividedItem_bar) {
                            SubscribeDividedItem_bar item_bar = (SubscribeDividedItem_bar)item;
                            argName = item_bar.getArgName();
                            argValue = item_bar.getArgValue();
                            itemTitle = item_bar.getItemTitle();
                        } else if (item instanceof SubscribeDividedItem_foot) {
                            SubscribeDividedItem_foot item_foot = (SubscribeDividedItem_foot)item;
                            argName = item_foot.getArgName();
                            argValue = item_foot.getArgValue();
                            itemTitle = item_foot.getItemTitle();
                        }
                        ComicListActivity.startComicList(context, 2, argName , argValue , itemTitle, "", false);
                        break;
                    }
                    // Opens comic detail only when a comic id above 0 was found; items that are
                    // neither normal nor top-half leave the id at 0 and nothing opens. The context
                    // must be an Activity for this cast.
                    case 3: {
                        int comicId = 0;
                        String name = "";
                        if (item instanceof SubscribeDividedItem_normal) {
                            comicId = ((SubscribeDividedItem_normal) item).getComicId();
                            name = ((SubscribeDividedItem_normal) item).getName();
                        }else if (item instanceof SubscribeDividedItem_topHalf) {
                            comicId = ((SubscribeDividedItem_topHalf) item).getComicId();
                            name = ((SubscribeDividedItem_topHalf) item).getName();
                        }
                        if (comicId > 0) {
                            NewComicDetailActivity.startDetailWithSource((Activity) context, comicId, "发现页订阅", name);
                        }
                        break;
                    }
                    // Builds the route parameters from the cover item's key/value list. An empty
                    // list sends a null map and never adds the cover; otherwise link types 5 and 2
                    // also receive the cover under "cover". A repeated key keeps its last value.
                    case 4: {
                        if (item instanceof SubscribeDividedItem_cover) {
                            SubscribeDividedItem_cover item_cover = (SubscribeDividedItem_cover) item;
                            String coverSource = item_cover.getCover();
                            List<U17Map> mapList = item_cover.getMapList();
                            HashMap<String, String> paramMap = null;
                            if (!CommonUtil.isEmptyList(mapList)) {
                                int count = mapList.size();
                                paramMap = new HashMap<>();
                                for (int i = 0; i < count; i++) {
                                    U17Map entry = mapList.get(i);
                                    paramMap.put(entry.getKey(), entry.getVal());
                                }
                                if (item_cover.getLinkType() == 5 || item_cover.getLinkType() == 2) {
                                    paramMap.put("cover", coverSource);
                                }
                            }
                            UrlRouter.openWithType(context, item_cover.getLinkType(), paramMap);
                        }
                        break;
                    }
                }
            }
        });
    }

}
