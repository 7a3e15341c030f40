/*
 * Shows upcoming comics that the user can reserve, with a cover, a date, a name and an order
 * button. getItemCount adds a divider cell at each end, so data index = adapter position - 1. The
 * caller's orderStates map is held by reference, and whatever toggleOrder writes into it overrides
 * each item's own isOrder flag on later binds. toggleOrder needs a logged-in user. It writes one
 * DbFavoriteListItem through FavoriteManager, posts a HandleFavoriteEvent and refuses new
 * reservations once the shelf holds 600 entries. syncOrderedToFavorites batch-saves ordered items
 * that have no favorite record yet.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.IFavoriteListItem;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.loader.entitys.BoutiqueDividedItem_order_recycler_item;
import com.u17.loader.services.FavoriteManager;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.DeleteBoutiqueCacheEvent;
import com.u17.utils.event.HandleFavoriteEvent;
import app.viewholder.BoutiqueOrderHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoutiqueOrderAdapter
        extends BaseRecyclerAdapter<BoutiqueDividedItem_order_recycler_item, BoutiqueOrderHolder> {

    /**
     * Real item cells; TYPE_FAKE_LINE is used only for the first and last positions.
     */
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_FAKE_LINE = 2;

    /**
     * Sized once in the constructor for three cells across the screen; only itemWidth and the
     * cover size are applied at bind time.
     */
    private int itemWidth, coverWidth, coverHeight, itemHeight;
    private final int drawablePadding;
    private final Drawable orderedDrawable, unorderedDrawable;

    /**
     * Keyed by comic id, holding the reservation state that toggleOrder has set. Stored without
     * copying, so clearOrderStates also empties the caller's map.
     */
    private HashMap<Integer, Boolean> orderStates;

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    public BoutiqueOrderAdapter(Context context, HashMap<Integer, Boolean> orderStates) {
        super(context);
        this.orderStates = orderStates;
        float p = 10f;
        // Splits the screen width into three columns with four 10dp gaps. Example: if the screen
        // is 1080px, 10dp is 30px and 3dp is 9px, then w = (1080 - 120) / 3 = 320, coverWidth =
        // 311, itemWidth = 341 and coverHeight = (int)(311 * 1.3) = 404.
        int w = (int)((double)(DensityUtils.getScreenWidth(AppConfig.getContext())
                - 4 * DensityUtils.dip2px(AppConfig.getContext(), p)) / 3d);
        coverWidth = w - DensityUtils.dip2px(AppConfig.getContext(), 3);
        itemWidth = coverWidth + DensityUtils.dip2px(AppConfig.getContext(), p);
        coverHeight = (int)(coverWidth * 1.3);
        itemHeight = coverHeight;

        drawablePadding = DensityUtils.dip2px(AppConfig.getContext(),3f);
        orderedDrawable = AppConfig.getContext().getResources().getDrawable(R.mipmap.icon_boutique_order_true);
        unorderedDrawable = AppConfig.getContext().getResources().getDrawable(R.mipmap.icon_boutique_order_false);
        // setCompoundDrawables draws a drawable only inside bounds that are already set, so each
        // icon gets its intrinsic minimum size here, once for all binds.
        orderedDrawable.setBounds(0,0,orderedDrawable.getMinimumWidth(),orderedDrawable.getMinimumHeight());
        unorderedDrawable.setBounds(0,0,unorderedDrawable.getMinimumWidth(),unorderedDrawable.getMinimumHeight());
    }

    public void clearOrderStates() {
        orderStates.clear();
    }

    @Override
    public int getItemCount() {
        // With no items the list shows nothing at all, not even the two end cells.
        if(CommonUtil.isEmptyList(getItems())) {
            return 0;
        }
        // Example: 5 items give 7 positions; positions 0 and 6 are divider cells and 1 to 5 map to
        // items 0 to 4.
        return getItems().size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The first and last positions are dividers whatever the data holds; getItemCount must
        // already include the +2.
        return position == 0 || position == getItemCount() - 1 ? TYPE_FAKE_LINE : TYPE_CONTENT;
    }

    public BoutiqueOrderHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        BoutiqueOrderHolder holder;
        switch (viewType) {
            case TYPE_CONTENT:
                View cv = LayoutInflater.from(context).inflate(R.layout.layout_boutique_order_reycler_item, viewGroup, false);
                holder = new BoutiqueOrderHolder(cv, context, TYPE_CONTENT);
                break;

            case TYPE_FAKE_LINE:
            // Any view type other than TYPE_CONTENT falls through to a divider holder.
            default:
                View fv = LayoutInflater.from(context).inflate(R.layout.boutique_order_recycler_fake_line, viewGroup, false);
                holder = new BoutiqueOrderHolder(fv, context, TYPE_FAKE_LINE);
                break;
        }
        return holder;
    }

    @Override
    public void onBindItem(final BoutiqueOrderHolder holder, final int position) {
        // Divider cells have no data to bind.
        if (position == 0 || position == getItemCount() - 1) {
            return;
        }
        // Shifts past the leading divider; position 1 binds item 0.
        final BoutiqueDividedItem_order_recycler_item item = getItem(position - 1);
        if (item == null) {
            return;
        }
        ViewGroup.LayoutParams lp0 = holder.itemView.getLayoutParams();
        lp0.width = itemWidth;
        ViewGroup.LayoutParams lp = holder.cover.getLayoutParams();
        lp.width = coverWidth;
        lp.height = coverHeight;
        String cover = DensityUtils.getItemCover(item);
        if(TextUtils.isEmpty(cover)) {
            cover = item.getCover();
        }
        // Passes the larger cover side as the image size hint.
        holder.loadImage(cover, holder.cover, Math.max(coverWidth, coverHeight));
        holder.date.setText(item.getSoonTime());
        holder.name.setText(item.getName());

        // A state recorded in orderStates wins over the item's own flag; with no entry for this
        // comic, item.isOrder() decides the button.
        Boolean aBoolean = orderStates.get(item.getComicId());
        boolean isOrdered = null == aBoolean ? item.isOrder() : aBoolean;
        updateOrderButton(isOrdered, holder.optionLayout, holder.option);

        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only positive comic ids open the detail page, and the adapter's context must be
                // an Activity for the cast to succeed.
                if (item.getComicId() > 0) {
                    NewComicDetailActivity.startDetail((Activity) BoutiqueOrderAdapter.this.context, item.getComicId());
                }
            }
        });

        holder.optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The cache event is posted before toggleOrder runs, so it fires even when
                // toggleOrder stops early for login or a full shelf. The cell is then rebound at
                // the position captured when it was bound.
                EventBus.getDefault().post(new DeleteBoutiqueCacheEvent());
                toggleOrder(item);
                onItemChanged(position);
            }
        });
    }

    /**
     * Reads item.isOrder() rather than orderStates. Each ordered item costs one database lookup,
     * and all missing ones are saved in a single call; the list is allocated only when something
     * needs saving.
     */
    public void syncOrderedToFavorites() {
        final List<BoutiqueDividedItem_order_recycler_item> orders = getItems();
        if(CommonUtil.isEmptyList(orders)) {
            return;
        }
        List<DbFavoriteListItem> tobeSaved = null;
        for(BoutiqueDividedItem_order_recycler_item order : orders) {
            if(order.isOrder() && getDatabaseManager(AppConfig.getContext()).getFavoriteItem(AppConfig.getContext(), order.getComicId()) == null) {
                if(null == tobeSaved) {
                    tobeSaved = new ArrayList<>();
                }
                tobeSaved.add(createFavoriteItem(AppConfig.getContext(), order, false));
            }
        }
        if(CommonUtil.isEmptyList(tobeSaved)) {
            return;
        }
        getDatabaseManager(AppConfig.getContext()).saveFavoriteListItems(AppConfig.getContext(), FavoriteListItemWrapper.wrapList(tobeSaved));
    }

    /**
     * Switches the button's text, colour, background and left icon between the ordered and
     * unordered looks. Both branches reuse the icons whose bounds were set in the constructor.
     */
    public void updateOrderButton(boolean isTrue, RelativeLayout option, TextView text) {
        if (isTrue) {
            text.setText("取消预约");
            text.setTextColor(Color.parseColor("#8BE057"));
            option.setBackgroundResource(R.drawable.bg_boutique_order_item_true);
            text.setCompoundDrawables(orderedDrawable, null, null, null);//只放左边
            text.setCompoundDrawablePadding(drawablePadding);
        } else {
            text.setText("预约");
            text.setTextColor(Color.parseColor("#ffffff"));
            option.setBackgroundResource(R.drawable.bg_boutique_order_item_false);
            text.setCompoundDrawables(unorderedDrawable, null, null, null);//只放左边
            text.setCompoundDrawablePadding(drawablePadding);
        }
    }

    /**
     * A missing user or an empty login key opens the login screen and changes nothing. While
     * FavoriteManager reports loaded, a toast is shown and nothing changes. An existing favorite
     * of type 2, or no favorite at all, takes the add path. Any other existing favorite is set to
     * type 2 and the item is marked unordered. Either path ends by saving exactly one record and
     * posting HandleFavoriteEvent.
     */
    private void toggleOrder(BoutiqueDividedItem_order_recycler_item item) {
        if (UserManager.getCurrentUser() == null || TextUtils.isEmpty(UserManager.getLoginKey())) {
            LoginActivity.startLogin((BaseActivity) context);
            return;
        }
        if(FavoriteManager.getInstance().loaded) {
            ((BaseActivity) context).showToast2("本地数据库同步失败");
            return;
        }

        boolean addToFav = false;
        final IFavoriteListItem itemFavorite = getDatabaseManager(AppConfig.getContext())
                .getFavoriteItem(AppConfig.getContext(), item.getComicId());
        DbFavoriteListItem favoriteListItem = null;
        if (itemFavorite != null) {
            // Assumes the record behind the favorite interface is a DbFavoriteListItem; the cancel
            // path edits this instance and saves it below.
            favoriteListItem = (DbFavoriteListItem) itemFavorite.getDaoInfo();
            if (favoriteListItem.getType() == 2) {
                addToFav = true;
            } else {
                favoriteListItem.setType(2);
                item.setOrder(false);
                orderStates.put(item.getComicId(), false);
                ((BaseActivity) context).showToast2("取消预约，已从书架中移除");
            }
        } else {
            addToFav = true;
        }

        if (addToFav) {
            long currFavCount = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext()).loadFavoriteListCount(AppConfig.getContext());
            // The count check runs before any state changes, so a shelf already holding 600 or
            // more entries leaves the item, the map and the database untouched.
            if(currFavCount >= 600L) {
                ((BaseActivity) context).showToast2("哇~书架有600本漫画了捏~整理之后再预约吧~");
                return;
            }
            orderStates.put(item.getComicId(), true);
            favoriteListItem = createFavoriteItem(AppConfig.getContext(), item, false);
            item.setOrder(true);
            ((BaseActivity) context).showToast2("预约成功，书架可以查看哟~");
        }
        // In the cancel path this list holds the existing record now of type 2; in the add path it
        // holds the newly built record.
        ArrayList<DbFavoriteListItem> favoriteListItems = new ArrayList<>();
        favoriteListItems.add(favoriteListItem);
        FavoriteManager.getInstance().saveFavorites(favoriteListItems);
        EventBus.getDefault().post(new HandleFavoriteEvent());
    }

    /**
     * Returns null for null data. Otherwise builds a record keyed by comic id, with change state
     * 3, works type 1 and type 2 only when haveUpdate is true. Both callers here pass false, so
     * they get type 0.
     */
    public DbFavoriteListItem createFavoriteItem(Context context, BoutiqueDividedItem_order_recycler_item data, boolean haveUpdate) {
        if(data == null) {
            return null;
        }
        DbFavoriteListItem mFavoriteListItem = new DbFavoriteListItem();
        mFavoriteListItem.setId((long) (data.getComicId()));
        mFavoriteListItem.setChangeState(3);
        mFavoriteListItem.setType(haveUpdate ? 2 : 0);
        mFavoriteListItem.setWorksType(1);
        mFavoriteListItem.setCover(data.getCover());
        // Time is stored in whole seconds; 12345 ms becomes 12.
        mFavoriteListItem.setAddTime(System.currentTimeMillis() / 1000);
        mFavoriteListItem.setName(data.getName());

        // The chapter count is filled in only when the preloaded reading model belongs to this
        // same comic.
        ComicReadModel readModel = U17App.getInstance().getComicPreLoadManager().getReadEntity();
        if (readModel != null && readModel.getComicId() == data.getComicId()) {
            mFavoriteListItem.setLastUpdateChapterName("共" + readModel.getChapterCount() + "话");
        }

        final DbReadRecordItem record = getDatabaseManager(context)
                .loadReadRecordItem(context, data.getComicId());
        if (!CommonUtil.isNull(record)) {
            // A record with no chapter id leaves the last-read id null, while the chapter name is
            // still copied.
            mFavoriteListItem.setLastReadChapterId(record.getReadChapterId() != null ? record.getReadChapterId().intValue() : null);
            mFavoriteListItem.setLastReadChapterName(record.getReadChapterName());
        } else {
            // With no reading record, a fixed placeholder label is stored instead of a chapter
            // name.
            mFavoriteListItem.setLastReadChapterName("未读");
        }
        return mFavoriteListItem;
    }

    /**
     * 获取数据库操作类
     */
    IDatabaseManForFav getDatabaseManager(Context context) {
        return DatabaseManGreenDaoImp.getInstance(context);
    }
}
