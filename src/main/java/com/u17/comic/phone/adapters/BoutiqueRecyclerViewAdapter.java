/*
 * Builds the home page's boutique section as a RecyclerView list of rows. Each row is a
 * BoutiqueComicListItem, and its getComicType picks one of nine layouts. getItemType passes that
 * type to createHolder, which inflates or constructs the matching holder and sizes some of its
 * views, and bindHolder then fills the holder from the row's item list. Holders and headers bound
 * with this adapter as their listener call back into onComicItemClick and onComicListItemClick,
 * which check the network, open a detail, list or web page, and log an analytics event. itemWidth
 * is shared state: it is set while creating 1x2 holders and read while binding them.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import android.app.Activity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.activitys.ComicListActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.custom_ui.BoutiqueItem5x1View;
import com.u17.comic.phone.custom_ui.BoutiqueItemNxMHView;
import com.u17.comic.phone.custom_ui.BoutiqueItemNxMView;
import com.u17.comic.phone.dialog.NoNetworkDialog;
import com.u17.comic.phone.fragments.CartoonHtmlFragment;
import com.u17.comic.phone.viewholders.BoutiqueItem1x1ViewHolder;
import com.u17.comic.phone.viewholders.BoutiqueItemHorizontal1x2ViewHolder;
import com.u17.comic.phone.viewholders.BoutiqueItemHorizontal5x1ViewHolder;
import com.u17.comic.phone.viewholders.BoutiqueItemHorizontalNxMHViewHolder;
import com.u17.comic.phone.viewholders.BoutiqueItemHorizontalNxMViewHolder;
import com.u17.comic.phone.viewholders.BoutiqueItemScrollable1x10ViewHolder;
import com.u17.comic.phone.viewholders.BoutiqueRecyclerViewHolder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.loader.entitys.BoutiqueComicItem;
import com.u17.loader.entitys.BoutiqueComicItemGeneral;
import com.u17.loader.entitys.BoutiqueComicItem_1x1;
import com.u17.loader.entitys.BoutiqueComicItem_1x2;
import com.u17.loader.entitys.BoutiqueComicItem_1x2_Anim;
import com.u17.loader.entitys.BoutiqueComicItem_5x1;
import com.u17.loader.entitys.BoutiqueComicListItem;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;
import com.u17.utils.GoToHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * Serves as both the adapter and the BoutiqueItemClickListener handed to its holders, so one
 * instance owns the Context used for inflation, image loading, navigation and analytics.
 */
public class BoutiqueRecyclerViewAdapter extends HFRecyclerViewAdapter implements BoutiqueItemClickListener {

    private boolean pendingRefresh = false;
    /**
     * Pixel width requested for the single cover image in 1x1 rows; it is -1 only until the
     * constructor reads it from the dimension resource.
     */
    private int coverWidth = -1;
    /**
     * Cover size for 1x2 rows, computed by applyHorizontal1x2Layout when such a holder is created.
     * bindHolder reuses itemWidth as the width of both cover image requests, so it stays 0 until
     * the first 1x2 holder exists; itemHeight is only applied to layout params.
     */
    private int itemWidth,itemHeight;


    public BoutiqueRecyclerViewAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.coverWidth = context.getResources().getDimensionPixelSize(R.dimen.boutique_item_2_cover_width);
        // getDimensionPixelOffset truncates the dimension to whole pixels, while the cover width
        // above uses getDimensionPixelSize, which rounds instead.
        headImageHeight = context.getResources().getDimensionPixelOffset(R.dimen.boutique_item_type1_head_img_height);
        // These override the 1.0f initializers declared further down, because Java runs field
        // initializers before the constructor body; createHolder passes the ratios to the NxM
        // views.
        squareRatio = 0.7888889f;
        wideRatio = 1.5207373f;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BoutiqueRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * These values must match what getComicType returns in the data. createHolder, bindHolder and
     * onComicListItemClick all switch on them.
     */
    public static final int TYPE_1X10 = 1;
    public static final int TYPE_1X1 = 2;
    public static final int TYPE_NXM_2X2 = 3;
    public static final int TYPE_5X1 = 4;
    public static final int TYPE_HORIZONTAL_1X2 = 5;
    public static final int TYPE_NXM_2X3 = 6;
    public static final int TYPE_NXM_1X3 = 7;
    public static final int TYPE_NXMH_1X3 = 8;
    public static final int TYPE_NXM_1X2 = 9;

    @Override
    public int getItemType(int position) {
        // Items are expected to be BoutiqueComicListItem; a null item yields -1, which matches no
        // TYPE_ constant.
        BoutiqueComicListItem comicListItem = (BoutiqueComicListItem) getItem(position);
        return comicListItem != null ? comicListItem.getComicType() : -1;
    }

    /**
     * Types 1, 2 and 5 inflate XML layouts, while the NxM types build custom views in code from
     * two size counts and one of the two ratios. Any other value, including the -1 from
     * getItemType, falls to default and returns null.
     */
    public BoutiqueRecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        BoutiqueRecyclerViewHolder holder = null;
        View convertView = null;
        switch (viewType) {
            default:

                break;
            case TYPE_1X10:
                convertView = inflater.inflate(R.layout.item_boutique_horizontal_scrollable_1x10, parent, false);
                holder = new BoutiqueItemScrollable1x10ViewHolder(mContext, convertView);
                break;
            case TYPE_1X1:
                convertView = inflater.inflate(R.layout.item_boutique_single_1x1, parent, false);
                holder = new BoutiqueItem1x1ViewHolder(convertView);
                // Sizes the cover from the screen width once at creation, so binding never has to
                // resize it.
                applyItem1x1Layout((BoutiqueItem1x1ViewHolder) holder);
                break;
            case TYPE_NXM_2X2:
                // The 2x2 and 1x2 grids use wideRatio; the 2x3, 1x3 and NxMH 1x3 grids use
                // squareRatio.
                BoutiqueItemNxMView boutiqueItemNxMView = new BoutiqueItemNxMView(mContext, 2, 2, wideRatio);
                holder = new BoutiqueItemHorizontalNxMViewHolder(boutiqueItemNxMView);
                break;
            case TYPE_5X1:
                BoutiqueItem5x1View item5x1View = new BoutiqueItem5x1View(mContext);
                holder = new BoutiqueItemHorizontal5x1ViewHolder(item5x1View);
                break;
            case TYPE_HORIZONTAL_1X2:
                convertView = inflater.inflate(R.layout.item_boutique_horizontal_1x2, parent, false);
                holder = new BoutiqueItemHorizontal1x2ViewHolder(convertView);
                // This has to run before any 1x2 bind, because it sets itemWidth, which bindHolder
                // uses for both cover image requests.
                applyHorizontal1x2Layout((BoutiqueItemHorizontal1x2ViewHolder) holder);
                break;
            case TYPE_NXM_2X3:
                BoutiqueItemNxMView bigCoverView = new BoutiqueItemNxMView(mContext, 2, 3, squareRatio);
                holder = new BoutiqueItemHorizontalNxMViewHolder(bigCoverView);
                break;
            case TYPE_NXM_1X3:
                BoutiqueItemNxMView smallCoverView = new BoutiqueItemNxMView(mContext, 1, 3, squareRatio);
                holder = new BoutiqueItemHorizontalNxMViewHolder(smallCoverView);
                break;
            case TYPE_NXMH_1X3:
                BoutiqueItemNxMHView smallHCoverView = new BoutiqueItemNxMHView(mContext, 1, 3, squareRatio);
                holder = new BoutiqueItemHorizontalNxMHViewHolder(smallHCoverView);
                break;
            case TYPE_NXM_1X2:
                BoutiqueItemNxMView bigHCoverView = new BoutiqueItemNxMView(mContext, 1, 2, wideRatio);
                holder = new BoutiqueItemHorizontalNxMViewHolder(bigHCoverView);
                break;
        }
        return holder;
    }

    /**
     * Fills an already created holder for the row at position. Nothing is bound when the row is
     * null or DataTypeUtils.isEmpty reports its item list empty, so a recycled holder then keeps
     * its previous content. The switch uses the holder's view type, so each cast relies on
     * createHolder having built that class for the same type.
     */
    public void bindHolder(final BoutiqueRecyclerViewHolder holder, int position) {
        BoutiqueComicListItem comicListItem = (BoutiqueComicListItem) getItem(position);

        if (comicListItem != null) {
            List<BoutiqueComicItem> boutiqueComicItems = comicListItem.getBoutiqueComicItemList();
            if (!DataTypeUtils.isEmpty(boutiqueComicItems)) {
                switch (holder.getItemViewType()) {
                    default:

                        break;
                    case TYPE_1X10:
                        BoutiqueItemScrollable1x10ViewHolder scrollableHolder = (BoutiqueItemScrollable1x10ViewHolder) holder;

                        //标题背景
                        scrollableHolder.header.bind(comicListItem, this);

                        final String argName = comicListItem.getArgName();
                        final int argValue = comicListItem.getArgValue();
                        // The inner list scrolls sideways; the orientation is set on the holder's
                        // own layout manager on every bind.
                        scrollableHolder.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        if (!boutiqueComicItems.isEmpty()) {
                            scrollableHolder.adapter.setItems(boutiqueComicItems);
                        }

                        // Holders are recycled across rows, so the listener added for the previous
                        // row is removed first. Without this, every bind would add another
                        // listener, and one drag would log one event per earlier bind, carrying
                        // the stale argName and argValue of the earlier rows.
                        if (scrollableHolder.dragListener != null) {
                            scrollableHolder.recyclerView.removeOnScrollListener(scrollableHolder.dragListener);
                        }
                        // Captures this row's argName and argValue; the event fires each time the
                        // scroll state changes to SCROLL_STATE_DRAGGING, not on settling or idle.
                        scrollableHolder.dragListener = new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);

                                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//开始拖动时上报统计
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("argName", argName);
                                    params.put("argValue", "" + argValue);
                                    MobclickAgent.onEvent(mContext, "home_page_boutique_item_dragging_V3", params);
                                }
                            }
                        };
                        scrollableHolder.recyclerView.addOnScrollListener(scrollableHolder.dragListener);

                        break;
                    case TYPE_1X1:
                        BoutiqueItem1x1ViewHolder viewHolder = (BoutiqueItem1x1ViewHolder) holder;
                        // Only a list of exactly one item is shown; with two or more items the
                        // holder's views keep whatever they held. The first item must be a
                        // BoutiqueComicItem_1x1 or the cast throws.
                        if (boutiqueComicItems.size() == 1) {
                            viewHolder.title.setText(comicListItem.getItemTitle());


                            BoutiqueComicItem_1x1 comicItem = (BoutiqueComicItem_1x1)boutiqueComicItems.get(0);
                            viewHolder.name.setText(comicItem.getName());
                            viewHolder.author.setText(comicItem.getAuthor());
                            // coverWidth is the requested image width, and the string is the cache
                            // path shared by every image request in this adapter.
                            ImageRequest leftCoverImageRequest = new ImageRequest(comicItem.getCover(), coverWidth, "/u17phone/cache/static");
                            AbstractDraweeController leftCoverController =
                                    U17App.getInstance().getU17DraweeController().setImageRequest(leftCoverImageRequest)
                                    .setTapToRetryEnabled(false)
                                    .setAutoPlayAnimations(true)
                                    .build();
                            viewHolder.cover.setController(leftCoverController);
                            // The title icon request passes headImageHeight in the same size
                            // argument that the cover requests fill with a width.
                            ImageRequest titleleftCoverImageRequest = new ImageRequest(comicListItem.getNewTitleIconUrl(),headImageHeight, "/u17phone/cache/static");
                            AbstractDraweeController titleleftCoverImageController =
                                    U17App.getInstance().getU17DraweeController().setImageRequest(titleleftCoverImageRequest)
                                            .setTapToRetryEnabled(false)
                                            .setAutoPlayAnimations(true)
                                    .build();
                            viewHolder.titleLeftCover.setController(titleleftCoverImageController);
                        }

                        break;
                    case TYPE_NXM_2X2:
                        ((BoutiqueItemHorizontalNxMViewHolder) holder).bind(comicListItem, this);
                        break;
                    case TYPE_5X1:
                        ((BoutiqueItemHorizontal5x1ViewHolder) holder).bind(comicListItem, this);
                        break;
                    case TYPE_HORIZONTAL_1X2:
                        BoutiqueItemHorizontal1x2ViewHolder viewHolder2 = (BoutiqueItemHorizontal1x2ViewHolder) holder;
                        //标题背景

                        viewHolder2.header.bind(comicListItem, this);
                        List<BoutiqueComicItem> boutiqueComicItemList =  comicListItem.getBoutiqueComicItemList();
                        // Requires at least two items here and exactly two below, so a list of
                        // three or more binds only the header. Both entries must be
                        // BoutiqueComicItem_1x2 for the casts.
                        if (boutiqueComicItemList != null && boutiqueComicItems.size() >= 2) {

                            final BoutiqueComicItem_1x2 leftItem = (BoutiqueComicItem_1x2) boutiqueComicItemList.get(0);
                            final BoutiqueComicItem_1x2 rightItem = (BoutiqueComicItem_1x2) boutiqueComicItemList.get(1);

                            if (boutiqueComicItemList.size() == 2 && leftItem != null && rightItem != null) {


                                // itemWidth was set by applyHorizontal1x2Layout when this holder
                                // was created.
                                ImageRequest leftCoverImageRequest = new ImageRequest(leftItem.getCover(), itemWidth, "/u17phone/cache/static");
                                AbstractDraweeController leftCoverController =
                                        U17App.getInstance().getU17DraweeController().setImageRequest(leftCoverImageRequest)
                                        .setTapToRetryEnabled(false)
                                        .setAutoPlayAnimations(true)
                                        .build();
                                viewHolder2.leftCover.setController(leftCoverController);

                                ImageRequest rightCoverImageRequest = new ImageRequest(rightItem.getCover(), itemWidth, "/u17phone/cache/static");
                                AbstractDraweeController rightCoverImageController =
                                        U17App.getInstance().getU17DraweeController().setImageRequest(rightCoverImageRequest)
                                                .setTapToRetryEnabled(false)
                                                .setAutoPlayAnimations(true)
                                        .build();
                                viewHolder2.rightCover.setController(rightCoverImageController);

                                // Click listeners are replaced on each bind, so a recycled holder
                                // opens the items of the row it currently shows.
                                viewHolder2.leftCover.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openItemLink(leftItem);
                                    }
                                });
                                viewHolder2.rightCover.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openItemLink(rightItem);

                                    }
                                });
                            }
                        }
                        break;
                    case TYPE_NXM_2X3:
                        ((BoutiqueItemHorizontalNxMViewHolder) holder).bind(comicListItem, this);
                        break;
                    case TYPE_NXM_1X3:
                        ((BoutiqueItemHorizontalNxMViewHolder) holder).bind(comicListItem, this);
                        break;
                    case TYPE_NXMH_1X3:
                        ((BoutiqueItemHorizontalNxMHViewHolder) holder).bind(comicListItem, this);
                        break;
                    case TYPE_NXM_1X2:
                        ((BoutiqueItemHorizontalNxMViewHolder) holder).bind(comicListItem, this);
                        break;
                }
            }
        }
    }

    private void applyHorizontal1x2Layout(BoutiqueItemHorizontal1x2ViewHolder viewHolder) {
        if (viewHolder != null) {
            // The two covers share the screen width minus 30dp. For example, on a 1080 px screen
            // where 30dp is 90 px, the width is (1080 - 90) / 2 = 495 px and the height is
            // (int)(495 * 76.4 / 165.0) = (int)229.2 = 229 px. Both results are stored in the
            // adapter fields rather than in the holder.
            itemWidth = (ContextUtil.getScreenWidth(mContext) - ContextUtil.dipToPx(mContext,30)) / 2;
            itemHeight = (int)(itemWidth*76.4/165.0);

            // The layout params are changed in place; they exist because the layout was inflated
            // with a parent.
            viewHolder.leftCover.getLayoutParams().width = itemWidth;
            viewHolder.leftCover.getLayoutParams().height = itemHeight;
            viewHolder.rightCover.getLayoutParams().width = itemWidth;
            viewHolder.rightCover.getLayoutParams().height = itemHeight;

        }
    }
    private void applyItem1x1Layout(BoutiqueItem1x1ViewHolder viewHolder) {
        if (viewHolder != null) {
            // The cover takes 17/36 of the screen width at a 17:8 shape. For example, a 1080 px
            // screen gives 1080 * 17 / 36 = 510 px wide and 510 * 8 / 17 = 240 px high; integer
            // division truncates at each step.
            int width = ContextUtil.getScreenWidth(mContext) * 17 / 36;
            int height = width * 8 / 17;

            viewHolder.cover.getLayoutParams().width = width;
            viewHolder.cover.getLayoutParams().height = height;

        }
    }

    /**
     * Set in the constructor and used for inflation, dialogs, navigation and analytics;
     * onComicItemClick casts it to Activity.
     */
    private Context mContext;
    private LayoutInflater inflater;
    private int headImageHeight;//标题头像高度
    private String logTag = BoutiqueRecyclerViewAdapter.class.getSimpleName();
    /**
     * Both ratios are overwritten by the constructor before createHolder can read them.
     */
    private float squareRatio = 1.0f;
    private float wideRatio = 1.0f;


    /**
     * 点击条目：漫画进入详情页，动画打开网页
     */
    @Override
    public void onComicItemClick(BoutiqueComicItem item, String rankType, int position) {
        // The checks run in order: a missing context or item does nothing, and with no network a
        // NoNetworkDialog is shown instead of navigating.
        if (mContext == null) {
            return;
        }
        if (item == null) {
            return;
        }
        if (!ContextUtil.isNetworkConnected(mContext)) {
            new NoNetworkDialog(mContext).show();
            return;
        }
        // General items open the comic detail page with the source "homepage", and a comicId of 0
        // is ignored. mContext must be an Activity for the cast.
        if (item instanceof BoutiqueComicItemGeneral) {
            int comicId = ((BoutiqueComicItemGeneral) item).getComicId();
            if (comicId != 0) {
                NewComicDetailActivity.startDetailWithSource((Activity) mContext, comicId, "homepage", null);
                // 5x1 items also log a ranking click event carrying the comic id.
                if (item instanceof BoutiqueComicItem_5x1) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("comicId", "" + comicId);
                    MobclickAgent.onEvent(mContext, "home_page_bottom_ranking_single_click_V3", params);
                }
            }
        } else if (item instanceof BoutiqueComicItem_1x2_Anim) {
            // Animation items carry their link in an ext list of key/value pairs. Each entry keyed
            // "url" is expanded by U17NetCfg.buildUrl and opened in an HTML page titled with the
            // item's name; a list with no such key does nothing.
            List<U17Map> maps = ((BoutiqueComicItem_1x2_Anim) item).getExt();
            String url = null;
            if (!DataTypeUtils.isEmpty(maps)) {
                for (int i = 0; i < maps.size(); i++) {
                    String key = maps.get(i).getKey();
                    if ("url".equals(key)) {
                        url = maps.get(i).getVal();

                        url = U17NetCfg.buildUrl(context, url);
                        U17HtmlActivity.startWithFragmentUrlToolbar(context, CartoonHtmlFragment.class, url, ((BoutiqueComicItem_1x2_Anim) item).getName());

                    }
                }

            }
        }
    }

    /**
     * Opens a 1x2 topic item through GoToHelper, using its link type and its key/value list
     * flattened into a HashMap, where a later duplicate key replaces an earlier one. An empty list
     * opens nothing and logs nothing.
     */
    public void openItemLink(BoutiqueComicItem_1x2 item){

        String  picUrl = item.getCover();
        List<U17Map> maps = item.getMapList();
        int count = maps.size();
        if (count > 0 ){
            HashMap<String, String> map = new HashMap<>();
            for (int i=0; i<count; i++){
                U17Map map1 = maps.get(i);
                map.put(map1.getKey(),map1.getVal());
            }
            // Link types 5 and 2 also receive the cover URL under "cover"; every other type gets
            // only the item's own pairs.
            if (item.getLinkType() == 5 || item.getLinkType() == 2){
                map.put("cover",picUrl);
            }

            GoToHelper.navigate(mContext, item.getLinkType(), map);

            HashMap<String , String > params = new HashMap< >();
            params.put("u17_id",""+item.getId());
            MobclickAgent.onEvent(mContext,"home_page_project_click_V3",params);
        }
    }

    /**
     * 点击列表右边的更多键
     */
    @Override
    public void onComicListItemClick(BoutiqueComicListItem comicListItem) {
        // Handles the "more" action in a row's header; each branch picks a list or web page from
        // the row type. TYPE_1X1 and TYPE_5X1 have no case, so they do nothing after the network
        // check.
        if (!ContextUtil.isNetworkConnected(mContext)) {
            new NoNetworkDialog(mContext).show();
            return;
        }
        int listType = comicListItem.getComicType();
        String argName;
        int argValue;
        String title;
        switch (listType) {
            // Topic rows open one fixed list that does not depend on the row's arguments.
            case TYPE_HORIZONTAL_1X2:
                ComicListActivity.startComicList(mContext,
                        4, null, 0, "专题");
                MobclickAgent.onEvent(mContext, "special_click_V3");
                break;
            case TYPE_NXM_2X3:
            case TYPE_NXM_1X3:
            case TYPE_NXMH_1X3:
                int argType = comicListItem.getArgType();
                argName = comicListItem.getArgName();
                argValue = comicListItem.getArgValue();
                title = comicListItem.getItemTitle();
                // argType must be 1 or 3 through 11 to open a list. For 0, 2 or any value outside
                // 0..11 nothing opens, but the more event is still logged.
                if (argType >=0 && argType <= 11 && argType != 0 && argType != 2){
                    ComicListActivity.startWithArgType(mContext,
                            2, argType, argName, argValue, title, "homepage");
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("argName", "" + argName);
                params.put("argValue", "" + argValue);
                MobclickAgent.onEvent(mContext, "home_page_boutique_more_V3", params);
                break;
            case TYPE_1X10:
                argType = comicListItem.getArgType();
                argName = comicListItem.getArgName();
                argValue = comicListItem.getArgValue();
                title = comicListItem.getItemTitle();
                // Same argType rule as the grid rows above: for example, argType 5 opens a list,
                // while argType 2 only logs the event.
                if (argType >=0 && argType <= 11 && argType != 0 && argType != 2) {
                    ComicListActivity.startWithArgType(mContext, 2, argType, argName, argValue, title, "homepage");
                }
                HashMap<String, String> params2 = new HashMap<>();
                params2.put("argName", "" + argName);
                params2.put("argValue", "" + argValue);
                MobclickAgent.onEvent(mContext, "home_page_boutique_more_V3", params2);
                break;
            case TYPE_NXM_2X2:
                argName = comicListItem.getArgName();
                argValue = comicListItem.getArgValue();
                title = comicListItem.getItemTitle();
                // 2x2 rows open their list directly from argName and argValue, with no argType
                // check.
                ComicListActivity.startComicList(mContext, 1, argName, argValue, title);
                HashMap<String, String> params3 = new HashMap<>();
                params3.put("argName", "" + argName);
                params3.put("argValue", "" + argValue);
                MobclickAgent.onEvent(mContext, "home_page_boutique_more_V3", params3);
                break;
            case TYPE_NXM_1X2:
                // Animation rows ignore the row's arguments and open a fixed page built through
                // U17NetCfg.buildUrl.
                String url = U17NetCfg.buildUrl(context, "http://m.comic-site.example/cartoon.html");
                U17HtmlActivity.startWithFragmentUrlToolbar(context, CartoonHtmlFragment.class, url, "动画");
                MobclickAgent.onEvent(U17AppCfg.getContext(), "home_page_animation_V3");
                break;

        }
    }
}
