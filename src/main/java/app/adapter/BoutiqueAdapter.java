/*
 * Builds a sectioned RecyclerView list in which each BoutiqueDividedItem's getDividedUIType
 * selects a holder in onCreateItem and a bind call in onBindItem. The constructor precomputes
 * every pixel size those binds pass on, from the screen width, dp constants and ratio factors. The
 * holders for types 10 and 20 are created once and handed out for every position of their type;
 * replaceItems drops the type-10 one, while the expandedStates map given to it lives on until
 * onAdapterDismiss clears it. items2 caches an ad group, which insertSixAdGroup or
 * insertFourAdGroup swaps into the list in place of sections of belong type 6 or 12, keeping the
 * displaced sections as the next cache.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.viewholder.BoutiqueAdHolder;
import app.viewholder.BoutiqueBarHolder;
import app.viewholder.BoutiqueDividedHolder;
import app.viewholder.BoutiqueFootHolder;
import app.viewholder.BoutiqueFreeHolder;
import app.viewholder.BoutiqueHotHolder;
import app.viewholder.BoutiqueNormalHolder;
import app.viewholder.BoutiqueRankHolder;
import app.viewholder.BoutiqueRecyclerHolder;
import app.viewholder.BoutiqueRewardHolder;
import app.viewholder.BoutiqueSpaceHolder;
import app.viewholder.BoutiqueStrongHolder;
import app.viewholder.BoutiqueTopHalfHolder;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.NewBoutiqueFragment;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.BoutiqueColumnItem;
import com.u17.loader.entitys.BoutiqueDividedItem;
import com.u17.loader.entitys.BoutiqueDividedItem_ad;
import com.u17.loader.entitys.BoutiqueDividedItem_anim;
import com.u17.loader.entitys.BoutiqueDividedItem_bar;
import com.u17.loader.entitys.BoutiqueDividedItem_foot;
import com.u17.loader.entitys.BoutiqueDividedItem_free;
import com.u17.loader.entitys.BoutiqueDividedItem_hot;
import com.u17.loader.entitys.BoutiqueDividedItem_normal;
import com.u17.loader.entitys.BoutiqueDividedItem_oneLine_recycler;
import com.u17.loader.entitys.BoutiqueDividedItem_order_recycler;
import com.u17.loader.entitys.BoutiqueDividedItem_order_recycler_item;
import com.u17.loader.entitys.BoutiqueDividedItem_page_recycler;
import com.u17.loader.entitys.BoutiqueDividedItem_rank;
import com.u17.loader.entitys.BoutiqueDividedItem_reward_hint;
import com.u17.loader.entitys.BoutiqueDividedItem_strong;
import com.u17.loader.entitys.BoutiqueDividedItem_topHalf;
import com.u17.loader.entitys.BoutiqueNewListItem;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 精品提案相关的区块需要在这里处理
 */
public class BoutiqueAdapter extends HeaderFooterAdapter<BoutiqueDividedItem, BoutiqueDividedHolder> {

    private LayoutInflater inflater;
    /**
     * Field initializers run after super(context) returns, so this reads the inherited context
     * field as the superclass constructor left it. It is used only to inflate the nested recycler
     * layouts.
     */
    private LayoutInflater inflater2 = LayoutInflater.from(context);
    /**
     * Passed to each bar holder when onCreateItem builds it.
     */
    private List<BoutiqueColumnItem> columnItems;

    /**
     * The ratio fields start at 1, and the constructor overwrites them all with the factors
     * applied to the computed widths.
     */
    private float coverRatio = 1f;// 封面任意比例
    private float rankRatio = 1f;// 封面任意比例
    private float normalRatio = 1f;// 封面任意比例
    private float topHalfRatio = 1f;// 封面任意比例
    private float squareRatio = 1f;// 封面任意比例
    private float wideRatio = 1f;// 封面任意比例
    private float halfRatio = 1f;// 封面任意比例
    private float smallRatio = 1f;// 封面任意比例
    private float recyclerRatio = 1f;  //列表的任意比例卡片
    private float oneLineCardRatio = 1f;  //一行的卡片比例
    /**
     * Id of the logged-in user, or 0 when there is none; set by onCancel.
     */
    private int userId = 0;
    /**
     * Map from Integer key to expanded flag, handed to the type-10 holder through bindList and
     * exposed by getExpandedStates. It survives replaceItems and is emptied only by
     * onAdapterDismiss.
     */
    private HashMap<Integer, Boolean> expandedStates = new HashMap<>();
    /**
     * Ad group that is not currently in the list; each swap puts it into the list and stores the
     * sections it displaced here.
     */
    private List<BoutiqueDividedItem> items2;//缓存的广告组

    /**
     * Single holder reused for all type-10 positions; while it is null, onCreateItem builds a new
     * one.
     */
    private BoutiqueRecyclerHolder itemRecyclerHolder;
    private BoutiqueOrderAdapter orderListAdapter;
    /**
     * Single type-20 holder, created on first request; setRewardAnimEnabled reaches the reward
     * view through it.
     */
    private BoutiqueRewardHolder rewardHintHolder;
    private NewBoutiqueFragment fragment;
    private int leftMargin;
    private int freeWidth;
    private int coverHeight;
    private int gridItemWidth;
    private int footHeight;
    private int hotWidth;
    private int normalGridWidth;
    private int twoColumnWidth;
    private int normalCoverWidth;
    private int halfWidth;
    private int itemWidth;
    private int gridWidth;
    private int rankWidth;
    private int fullWidth;
    private int topHalfWidth;
    private int topHalfHeight;
    private int adCoverWidth;
    private int adCoverHeight;
    private int lineWidth;
    private int pagerWidth;
    private int recyclerItemWidth;
    private int recyclerItemHeight;
    private int oneLineCardWidth;
    private int oneLineCardSpacedWidth;
    private int oneLineWidth;
    private int oneLineCardHeight;
    private int normalCoverHeight;
    private int dividerHeight;

    public BoutiqueAdapter(Context context, int leftMargin, int rightMargin, NewBoutiqueFragment fragment) {
        super(context);
        this.fragment = fragment;
        // The left margin is fixed at 25dp in pixels, whatever value the caller passes.
        this.leftMargin = DensityUtils.dpToPx(AppConfig.getContext(), 25);
        freeWidth = DensityUtils.dpToPx(AppConfig.getContext(), 170);
        coverHeight = DensityUtils.dpToPx(AppConfig.getContext(), 114);//114dp
        int screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
        // On a 1080px screen at 3x density (8dp = 24px), this is (1080 - 96) / 2 = 492px. The
        // later examples use the same screen.
        gridItemWidth = (screenWidth - DensityUtils.dpToPx(AppConfig.getContext(), 32)) / 2;//图片的宽度
        footHeight = DensityUtils.dpToPx(AppConfig.getContext(),36);//item高度
        hotWidth = DensityUtils.dpToPx(AppConfig.getContext(), 141);
        squareRatio = 0.64244187f;
        wideRatio = 0.33430234f;
        //高宽比
        coverRatio = 116f / 180f;
        rankRatio = 1.32f;
        recyclerRatio = 0.59f;
        oneLineCardRatio = 78f / 195;
        topHalfRatio = 0.58823526f;
        normalRatio = 0.58823526f;
        smallRatio = 40f / 85f;
        halfRatio = 85f / 170f;
        // Three columns with four 8dp gaps give (1080 - 4 * 24) / 3 = 328px. Two columns with
        // three gaps give (1080 - 3 * 24) / 2 = 504px.
        normalGridWidth = (int) ((screenWidth - DensityUtils.dpToPx(AppConfig.getContext(), 8) * 4) / 3f); //3列图宽
        twoColumnWidth = (int) ((screenWidth - DensityUtils.dpToPx(AppConfig.getContext(), 8) * 3) / 2f);//2列图宽
        normalCoverWidth = twoColumnWidth;
        halfWidth = gridItemWidth;
        // 504 * 116 / 180 truncates to 324px. normalCoverHeight below is 504 * 0.588, truncated to
        // 296px.
        itemWidth = (int) ((twoColumnWidth) * coverRatio);//图片的宽度
        normalCoverHeight = (int) (normalCoverWidth * normalRatio);//普通图高
        // Rank covers are 1.32 times the three-column width: 328 * 1.32 truncates to 432px.
        gridWidth = (int) (normalGridWidth * rankRatio);
        rankWidth = DensityUtils.dpToPx(AppConfig.getContext(), 108);
        // fullWidth and lineWidth get the same value, the screen minus two 8dp margins (1032px).
        fullWidth = screenWidth - DensityUtils.dpToPx(AppConfig.getContext(), 8) * 2;
        lineWidth = screenWidth - DensityUtils.dpToPx(AppConfig.getContext(), 8) * 2;
        // Ad covers scale with the full screen width: 1080 * 0.642 gives 693px and 1080 * 0.334
        // gives 361px.
        adCoverWidth = (int) (screenWidth * squareRatio);//图片的宽度
        adCoverHeight = (int) (screenWidth * wideRatio);//图片的高度
        topHalfWidth = screenWidth - DensityUtils.dpToPx(AppConfig.getContext(), 8) * 2;
        topHalfHeight = (int) (screenWidth * topHalfRatio);
        // The snap pager spans 90% of the screen (972px). Each of its two items is (972 - 48) / 2
        // = 462px wide and 462 * 0.59 = 272px high.
        pagerWidth = (int) (screenWidth * 9f / 10f);
        recyclerItemWidth = (int) ((pagerWidth - DensityUtils.dpToPx(AppConfig.getContext(), 8) * 2) / 2f);
        recyclerItemHeight = (int) (recyclerItemWidth * recyclerRatio);
        // oneLineCardWidth is first the screen minus 16dp (1032px), which only serves to derive
        // oneLineWidth = 1032 / 1.5 = 688px. It is then reassigned to 688 + 24 = 712px.
        oneLineCardWidth = screenWidth - DensityUtils.dpToPx(AppConfig.getContext(), 8) * 2;
        oneLineWidth = (int) (oneLineCardWidth / 1.5f);
        oneLineCardWidth = oneLineWidth + DensityUtils.dpToPx(AppConfig.getContext(), 8);
        // 688 * 78 / 195 truncates to 275px. The spaced value adds two 8dp margins to that height:
        // 275 + 48 = 323px.
        oneLineCardHeight = (int) (oneLineWidth* oneLineCardRatio);
        oneLineCardSpacedWidth = oneLineCardHeight  + DensityUtils.dpToPx(AppConfig.getContext(), 8) * 2;
        dividerHeight = DensityUtils.dpToPx(AppConfig.getContext(), 1);
        inflater = LayoutInflater.from(this.context);
        // Reads the current user once at construction; a later change of user is picked up only by
        // another onCancel call.
        onCancel();
    }

    public List<BoutiqueDividedItem> onConfirm() {
        // Returns the cached ad group, which after a swap holds the sections taken out of the
        // list.
        return items2;
    }

    public void setItems2(List<BoutiqueDividedItem> items2) {
        this.items2 = items2;
    }

    public void onCancel() {
        // A user with a non-positive id is treated the same as no user.
        if (UserManager.getCurrentUser() != null && UserManager.getCurrentUser().getUserId() > 0) {
            userId = UserManager.getCurrentUser().getUserId();
        } else {
            userId = 0;
        }
    }

    @Override
    public int getDataViewType(int position) {
        BoutiqueDividedItem item = getItem(position);
        // A null item maps to type 0, which onCreateItem has no case for.
        return item != null ? item.getDividedUIType() : 0;
    }

    @Override
    public BoutiqueDividedHolder onCreateItem(ViewGroup parent, int viewType) {
        // 根据类型构造view
        BoutiqueDividedHolder holder = null;
        // Any type without a case, such as 0, 11 or 19, returns a null holder.
        switch (viewType) {
            // Type 1 is a spacer, and onBindItem binds nothing for it.
            case 1:
                View view40 = inflater.inflate(R.layout.layout_recyclerview_bottom_decoration, parent, false);
                holder = new BoutiqueSpaceHolder(view40, context);
                break;
            // Bar holders receive the column list and the fragment at creation, in addition to the
            // context.
            case 2:
                View view35 = inflater.inflate(R.layout.layout_boutique_divided_bar, parent, false);
                holder = new BoutiqueBarHolder(view35, context, columnItems, fragment);
                break;
            case 3:
                View view33 = inflater.inflate(R.layout.layout_boutique_divided_cover, parent, false);
                holder = new BoutiqueAdHolder(view33, context);
                break;
            case 4:
                View view34 = inflater.inflate(R.layout.layout_boutique_divided_free, parent, false);
                holder = new BoutiqueFreeHolder(view34, context);
                break;
            case 5:
                View view36 = inflater.inflate(R.layout.layout_boutique_divided_hot, parent, false);
                holder = new BoutiqueHotHolder(view36, context);
                break;
            case 6:
                View view32 = inflater.inflate(R.layout.layout_boutique_divided_normal, parent, false);
                holder = new BoutiqueNormalHolder(view32, context);
                break;
            case 8:
                View view1 = inflater.inflate(R.layout.layout_boutique_divided_rank, parent, false);
                holder = new BoutiqueRankHolder(view1, context);
                break;
            case 9:
                View view = inflater.inflate(R.layout.layout_boutique_divided_strong, parent, false);
                holder = new BoutiqueStrongHolder(view, context);
                break;
            // Types 17 and 18 build identical foot holders; onBindItem calls showFootBoth for 17
            // and showFootOnly for 18.
            case 17:
                View view31 = inflater.inflate(R.layout.layout_common_divided_foot_more_and_change, parent, false);
                holder = new BoutiqueFootHolder(view31, context, fragment);
                break;
            case 18:
                View view30 = inflater.inflate(R.layout.layout_common_divided_foot_more_and_change, parent, false);
                holder = new BoutiqueFootHolder(view30, context, fragment);
                break;
            // Types 15 and 12 share the recycler layout. Type 15 is configured with bindPager and
            // the one-line sizes, and type 12 with bindSnapPager and the pager sizes, once each at
            // creation.
            case 15:
                View view28 = inflater2.inflate(R.layout.layout_boutique_item_recycler, parent, false);
                holder = new BoutiqueRecyclerHolder(view28, context);
                ((BoutiqueRecyclerHolder) holder).bindPager(oneLineCardWidth, oneLineCardSpacedWidth, oneLineWidth, oneLineCardHeight, dividerHeight);
                break;
            case 12:
                View view29 = inflater2.inflate(R.layout.layout_boutique_item_recycler, parent, false);
                holder = new BoutiqueRecyclerHolder(view29, context);
                ((BoutiqueRecyclerHolder) holder).bindSnapPager(pagerWidth, recyclerItemWidth, recyclerItemHeight, dividerHeight);
                break;
            // Types 14 and 16 share the cover layout, and onBindItem gives them
            // different sizes.
            case 14:
            case 16:
                View view26 = inflater.inflate(R.layout.layout_boutique_divided_cover, parent, false);
                holder = new BoutiqueAdHolder(view26, context);
                break;
            // Type 7 reuses the type-6 normal layout but is bound with bindNormalSpaced and the
            // three-column sizes.
            case 7:
                View view25 = inflater.inflate(R.layout.layout_boutique_divided_normal, parent, false);
                holder = new BoutiqueNormalHolder(view25, context);
                break;
            case 13:
                View view24 = inflater.inflate(R.layout.layout_boutique_divided_top_half, parent, false);
                holder = new BoutiqueTopHalfHolder(view24, context);
                break;
            case 10:
                // Type 10 returns the same holder for every request. Its nested order adapter and
                // the map given to it therefore persist across rebinds until replaceItems clears
                // the cache.
                if (itemRecyclerHolder == null) {
                    View view27 = inflater2.inflate(R.layout.layout_boutique_item_recycler, parent, false);
                    itemRecyclerHolder = new BoutiqueRecyclerHolder(view27, context);
                    itemRecyclerHolder.bindList(dividerHeight, expandedStates);
                    // The order adapter is captured here so that getOrderListAdapter and
                    // onAdapterDismiss can reach it without the holder.
                    orderListAdapter = itemRecyclerHolder.getListAdapter();
                }
                holder = itemRecyclerHolder;
                break;
            case 20:
                // Unlike the type-10 holder, this cache is never cleared in this class, so one
                // reward holder serves for the adapter's lifetime.
                if (rewardHintHolder == null) {
                    rewardHintHolder = new BoutiqueRewardHolder(inflater.inflate(R.layout.layout_boutique_divided_reward_hint, parent, false), context);
                }
                holder = rewardHintHolder;
                break;
        }
        return holder;
    }

    @Override
    public void onBindItem(BoutiqueDividedHolder holder, int position) {
        // The type is recomputed from the item, so each cast below assumes the item class matches
        // its type; a mismatch throws ClassCastException.
        int viewType = getDataViewType(position);
        BoutiqueDividedItem item = getItem(position);
        if (item == null) {
            return;
        }
        switch (viewType) {
            case 2:
                ((BoutiqueBarHolder) holder).bindBar((BoutiqueDividedItem_bar) item, leftMargin, this);
                break;
            case 3:
                ((BoutiqueAdHolder) holder).bindAd((BoutiqueDividedItem_ad) item,twoColumnWidth,itemWidth,dividerHeight);
                break;
            case 4:
                ((BoutiqueFreeHolder) holder).bindFreeItem((BoutiqueDividedItem_free) item, freeWidth);
                break;
            case 5:
                ((BoutiqueHotHolder) holder).bindHotItem((BoutiqueDividedItem_hot) item, hotWidth);
                break;
            case 6:
                BoutiqueNormalHolder normalHolder = ((BoutiqueNormalHolder) holder);
                // Type 6 accepts normal or anim items; any other item class leaves the holder as
                // it was last bound.
                if (item instanceof BoutiqueDividedItem_normal) {
                    normalHolder.bindNormalItem((BoutiqueDividedItem_normal) item,normalCoverWidth,normalCoverHeight,dividerHeight);
                } else if (item instanceof BoutiqueDividedItem_anim) {
                    normalHolder.bindAnimItem((BoutiqueDividedItem_anim) item,normalCoverWidth,normalCoverHeight,dividerHeight);
                }
                break;
            case 7:
                ((BoutiqueNormalHolder) holder).bindNormalSpaced((BoutiqueDividedItem_normal) item,normalGridWidth,gridWidth,dividerHeight);
                break;
            case 8:
                ((BoutiqueRankHolder) holder).bindRankItem((BoutiqueDividedItem_rank) item, rankWidth );
                break;
            case 9:
                ((BoutiqueStrongHolder) holder).bindStrongItem((BoutiqueDividedItem_strong) item );
                break;
            case 15:
                // The nested list types 15, 12 and 10 only hand the item's list to the holder's
                // inner adapter, and skip it when the holder has none.
                BoutiqueDividedItem_oneLine_recycler lineRecycler = (BoutiqueDividedItem_oneLine_recycler) item;
                BoutiqueDividedAdapter dividedAdapter = ((BoutiqueRecyclerHolder) holder).getPagedAdapter();
                if (dividedAdapter != null) {
                    dividedAdapter.setItems(lineRecycler.getItemList());
                }
                break;
            case 17:
                ((BoutiqueFootHolder) holder).showFootBoth((BoutiqueDividedItem_foot) item );
                break;
            case 18:
                ((BoutiqueFootHolder) holder).showFootOnly((BoutiqueDividedItem_foot) item );
                break;
            case 12:
                BoutiqueDividedItem_page_recycler pageRecycler = (BoutiqueDividedItem_page_recycler) item;
                BoutiquePageAdapter pageAdapter = ((BoutiqueRecyclerHolder) holder).getSnapAdapter();
                if (pageAdapter != null) {
                    pageAdapter.setItems(pageRecycler.getPageList());
                }
                break;
            // Type 14 passes the full width with the square ad width, while type 16 passes the
            // equal line width with the wide ad height.
            case 14:
                ((BoutiqueAdHolder) holder).bindAdList((BoutiqueDividedItem_ad) item,fullWidth,adCoverWidth,dividerHeight);
                break;
            case 13:
                ((BoutiqueTopHalfHolder) holder).bindTopHalfItem((BoutiqueDividedItem_topHalf) item,topHalfWidth,topHalfHeight );
                break;
            case 10:
                List<BoutiqueDividedItem_order_recycler_item> orderList = ((BoutiqueDividedItem_order_recycler) item).getOrderList();
                BoutiqueOrderAdapter orderAdapter = ((BoutiqueRecyclerHolder) holder).getListAdapter();
                if (orderAdapter != null) {
                    orderAdapter.setItems(orderList);
                }
                break;
            case 16:
                ((BoutiqueAdHolder) holder).bindAdList((BoutiqueDividedItem_ad) item,lineWidth,adCoverHeight,dividerHeight);
                break;
            case 20:
                ((BoutiqueRewardHolder) holder).bindRewardHint((BoutiqueDividedItem_reward_hint) item);
                break;
        }
    }

    public void setRewardAnimEnabled(boolean enabled) {
        // Does nothing until a type-20 holder has been created.
        if (rewardHintHolder != null) {
            rewardHintHolder.ticketHintView.setAnimEnable(enabled);
        }
    }

    public void onAdapterDismiss() {
        // Clears both the shared expanded map and the order adapter's own states, so no saved
        // state carries over.
        expandedStates.clear();
        if (orderListAdapter != null) {
            orderListAdapter.clearOrderStates();
        }
    }

    @Override
    public void replaceItems(List<BoutiqueDividedItem> items, boolean execNotify) {
        // Dropping the cached type-10 holder forces onCreateItem to build a fresh one
        // for the new items.
        itemRecyclerHolder = null;
        super.replaceItems(items, execNotify);
    }

    public BoutiqueOrderAdapter getOrderListAdapter() {
        return orderListAdapter;
    }

    public HashMap<Integer, Boolean> getExpandedStates() {
        // Returns the live field, the same map that was handed to bindList, so a caller's changes
        // affect it directly.
        return expandedStates;
    }

    // 用缓存的6个广告替换列表中所属类型为6的广告组
    public void insertSixAdGroup() {
        List<BoutiqueDividedItem> oldItems = getItems();
        int itemCount = oldItems.size();
        // The cache must hold exactly six sections. Any other size, including a smaller group left
        // by an earlier swap, makes this a no-op.
        if (CommonUtil.isEmptyList(oldItems) ||
                CommonUtil.isEmptyList(items2) ||
                items2.size() != 6) {
            return;
        }
        //找到第一个所属类型为6的区块位置,移出最多6个该类型区块后把缓存的ad插入该位置
        int startInsertPosition = 0;
        List<BoutiqueDividedItem> items6 = new ArrayList<>();
        // Finds the first section of belong type 6. If none matches, the position ends at -1 and
        // the method returns.
        for (int i = 0; i < itemCount; i++) {
            if (oldItems.get(i).getBelongComicType() == BoutiqueNewListItem.BOTIQUE_COLUMN_TYPE_6) {
                startInsertPosition = i;
                break;
            } else {
                startInsertPosition = -1;
            }
        }
        if (startInsertPosition < 0) {
            return;
        }
        // Removes type-6 sections in list order into items6. The first one sits at
        // startInsertPosition, so everything before it is untouched and that index stays valid for
        // the insert.
        Iterator<BoutiqueDividedItem> it = oldItems.iterator();
        int k = 0;
        while (it.hasNext()) {
            BoutiqueDividedItem item = it.next();
            if (item.getBelongComicType() == BoutiqueNewListItem.BOTIQUE_COLUMN_TYPE_6) {
                items6.add(item);
                it.remove();
                k++;
            }
            // Stops after the sixth removal, so any further type-6 sections stay where they were.
            if (k == 6) {
                break;
            }
        }
        // Example: [A, B, S1..S6, C] with start 2 becomes [A, B, C], then [A, B, N1..N6, C]. If
        // the type-6 sections were scattered, the cached group still goes in as one block at the
        // first one's position.
        oldItems.addAll(startInsertPosition, items2);
        // The displaced sections become the cache, so calling again swaps the earlier group back
        // when six were removed.
        items2 = items6;
        // Reports the change from the insert position, passing start + 6 as the second argument.
        onItemRangeChanged(startInsertPosition, startInsertPosition + 6);
    }


    // 用缓存的4个广告替换列表中所属类型为12的广告组
    public void insertFourAdGroup() {
        // Same swap as insertSixAdGroup, but for sections of belong type 12 and a cache of exactly
        // four.
        List<BoutiqueDividedItem> oldItems = getItems();
        int itemCount = oldItems.size();
        if (CommonUtil.isEmptyList(oldItems) ||
                CommonUtil.isEmptyList(items2) ||
                items2.size() != 4) {
            return;
        }
        //找到第一个所属类型为12的区块位置,移出最多4个该类型区块后把缓存的ad插入该位置
        int startInsertPosition = 0;
        // This list collects at most four removed type-12 sections and becomes the next cache.
        List<BoutiqueDividedItem> items6 = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            if (oldItems.get(i).getBelongComicType() == BoutiqueNewListItem.BOTIQUE_COLUMN_TYPE_12) {
                startInsertPosition = i;
                break;
            } else {
                startInsertPosition = -1;
            }
        }
        if (startInsertPosition < 0) {
            return;
        }
        Iterator<BoutiqueDividedItem> it = oldItems.iterator();
        int k = 0;
        while (it.hasNext()) {
            BoutiqueDividedItem item = it.next();
            if (item.getBelongComicType() == BoutiqueNewListItem.BOTIQUE_COLUMN_TYPE_12) {
                items6.add(item);
                it.remove();
                k++;
            }
            // Stops after the fourth removal, so further type-12 sections stay in the list after
            // the inserted group.
            if (k == 4) {
                break;
            }
        }
        oldItems.addAll(startInsertPosition, items2);
        items2 = items6;
        onItemRangeChanged(startInsertPosition, startInsertPosition + 4);
    }
}
