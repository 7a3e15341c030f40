/*
 * Backs the bookshelf grid in one of two modes fixed at construction: favourite works mixed with
 * ad rows, or reading-history records. The constructor derives one cover size from screen width
 * and span count, and every bound row uses it. In edit mode, row taps and the select-all calls
 * share the selectedPositions list, and the getSelected methods read it back. Favourite mode
 * tracks selection through each MixedListItem's own flag instead. Ad rows all share one lazily
 * inflated view that moves into whichever ad holder is bound, and a plain AD is opened through
 * this adapter's onClick.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.bookreader.details.BookDetailActivity;
import com.u17.comic.phone.fragments.BookshelfFragment;
import com.u17.comic.phone.models.MixedListItem;
import com.u17.commonui.ExpressAdHolder;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.loader.entitys.AD;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.RefreshDeleteStateEvent;
import org.greenrobot.eventbus.EventBus;

import com.u17.loader.imageloader.ImageRequest;
import app.viewholder.FavoriteHolder;
import app.viewholder.ReadRecordHolder;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * T is a MixedListItem or FavoriteListItemWrapper in favourite mode and a DbReadRecordItem in
 * read-record mode; onBindItem and getDataViewType cast to these types.
 */
public class BookshelfAdapter<T> extends HeaderFooterAdapter<T, RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * These two values are the adapter mode passed to the constructor and kept in viewType, not
     * per-row view types.
     */
    public static final int VIEW_TYPE_FAVORITE = 16; //收藏漫画
    public static final int VIEW_TYPE_READ_RECORD = 17; //浏览历史

    public static final int VIEW_TYPE_NORMAL = 1;
    public static final int VIEW_TYPE_AD = 2;

    /**
     * Sets the cover width and decides which column a data position falls in when margins are
     * chosen.
     */
    private final int spanCount;
    /**
     * Worked example: screen 1080px, spanCount 3, 8dp = 24px gives (1080 - 24*4) / 3 = 328 wide
     * and (int)(328 * 1.32) = 432 high.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * In read-record mode getItemHeight returns this value; no code in this class assigns it after
     * this line, so it stays -1.
     */
    private int highlightPosition = -1;
    /**
     * One dp in pixels; margins and the type label offset are multiples of it.
     */
    private int spacing;
    private final int edgeSpacing;

    private float itemScale = 1.0f;
    private int viewType;
    private boolean editMode; // 是否进入编辑模式
    /**
     * Holds indexes into items, not adapter positions of headers; toggleEditMode,
     * toggleEditModeSilently, selectAll and clearItems clear it so old indexes are not read
     * against a changed list.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>(); // 选中的条目在 List 中的 position
    private BookshelfFragment bookshelfFragment;

    /**
     * Holds the plain AD bound most recently; onClick routes this one, so only the latest bound
     * plain ad can be opened.
     */
    private AD topAd;
    /**
     * Inflated once and moved between ad holders; the adCover, adTitle and similar fields point
     * into this single view.
     */
    private View adView;
    private RelativeLayout adContainer;
    private U17DraweeView adCover;
    private TextView adTitle;
    private TextView adDescription;
    private ImageView adCloseButton;
    /**
     * These initializers run after super(context) returns and before the constructor body, so they
     * read the context field seen at that point.
     */
    private int adPaddingTop = DensityUtils.dpToPx(context,10);
    private int adPaddingBottom = DensityUtils.dpToPx(context,20);
    private int adPaddingSide = DensityUtils.dpToPx(context,12);

    public BookshelfFragment getBookshelfFragment() {
        return bookshelfFragment;
    }

    public void setBookshelfFragment(BookshelfFragment bookshelfFragment) {
        this.bookshelfFragment = bookshelfFragment;
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it changes the adapter's
     * selection.
     */
    public ArrayList<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * In favourite mode every item must be a MixedListItem, or the cast throws ClassCastException;
     * read-record mode always reports VIEW_TYPE_NORMAL.
     */
    @Override
    public int getDataViewType(int position) {
        if (viewType == VIEW_TYPE_FAVORITE) {
            return ((MixedListItem)getItem(position)).getViewType();
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    public BookshelfAdapter(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
        itemScale = 1.32f;

        // The width spreads 8dp gaps over spanCount + 1 slots, one on each side of every column,
        // and the height keeps the 1.32 ratio set just above.
        spanCount = DensityUtils.getSpanCount();

        int screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
        int edgeSpacing = DensityUtils.dpToPx(AppConfig.getContext(), 8);
        itemWidth = (int) ((screenWidth - edgeSpacing * (spanCount + 1)) / (float) spanCount);
        itemHeight = (int) (itemWidth * itemScale);
        spacing = DensityUtils.dpToPx(AppConfig.getContext(), 1);
        this.edgeSpacing = DensityUtils.dpToPx(AppConfig.getContext(), 8);
    }

    /**
     * Read-record mode always builds a ReadRecordHolder whatever vt is; otherwise vt 0 gives a
     * favourite cell and any other value gives an ad holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int vt) {
        RecyclerView.ViewHolder rst = null;
        if (viewType == VIEW_TYPE_READ_RECORD) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_recycler_view_read_record, parent, false);
            ReadRecordHolder holder = new ReadRecordHolder(itemView);
            rst = holder;
        } else if (vt == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_recycler_view_favorite, parent, false);
            FavoriteHolder holder = new FavoriteHolder(itemView);
            rst = holder;
        } else {
            View adView = LayoutInflater.from(context).inflate(com.u17.commonui.R.layout.layout_ad_viewgroup, parent, false);
            rst = new ExpressAdHolder(adView);
        }
        return rst;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Entering edit mode resets every MixedListItem flag; both directions empty selectedPositions;
     * the full rebind then shows or hides the delete overlays.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        if (editMode && !CommonUtil.isEmptyList(items)) {
            for (T t : items) {
                if (t instanceof MixedListItem) {
                    ((MixedListItem) t).setSelected(false);
                }
            }
        }
        if (selectedPositions != null) {
            selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Makes the same state change but sends no change notification, so the caller must refresh the
     * list itself.
     */
    public void toggleEditModeSilently() {
        editMode = !editMode;
        if (editMode && !CommonUtil.isEmptyList(items)) {
            for (T item : items) {
                if (item instanceof MixedListItem) {
                    ((MixedListItem) item).setSelected(false);
                }
            }
        }
        if (selectedPositions != null) {
            selectedPositions.clear();
        }
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        switch (viewType) {
            case VIEW_TYPE_FAVORITE: {
                // A holder that is not a FavoriteHolder skips this block and reaches the ad
                // binding below inside the same case.
                if (holder instanceof FavoriteHolder) {
                    FavoriteHolder favoriteHolder = (FavoriteHolder) holder;

                    T data = getItem(position);
                    if (data == null) {
                        return;
                    }

                    FavoriteListItemWrapper favoriteListItemWrapper = null;

                    if (data instanceof MixedListItem) {
                        favoriteListItemWrapper = (FavoriteListItemWrapper) ((MixedListItem) data).getFavorite();
                    } else if (data instanceof FavoriteListItemWrapper) {
                        favoriteListItemWrapper = (FavoriteListItemWrapper) data;
                    }
                    // Leaves the switch without touching the views, so a recycled holder keeps
                    // what it showed for its previous item.
                    if (favoriteListItemWrapper == null) {
                        break;
                    }

                    final DbFavoriteListItem item = favoriteListItemWrapper.getDaoInfo();

                    // Cover, add icon and delete overlay all get itemHeight so the three stack
                    // exactly over one another.
                    ViewGroup.LayoutParams layoutParams = favoriteHolder.coverView.getLayoutParams();
                    layoutParams.height = itemHeight;
                    ViewGroup.LayoutParams params = favoriteHolder.coverAddIcon.getLayoutParams();
                    params.height = itemHeight;
                    ViewGroup.LayoutParams delete_layout = favoriteHolder.deleteLayout.getLayoutParams();
                    delete_layout.height = itemHeight;

                    favoriteHolder.typeView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams typePa = (RelativeLayout.LayoutParams) favoriteHolder.typeView.getLayoutParams();
                    // Sets the type label's top margin to 25dp less than the cover height and adds
                    // a 5dp right margin; with itemHeight 432 and spacing 3 that is a top margin
                    // of 357 and a right margin of 15.
                    typePa.setMargins(0, itemHeight - 25 * spacing, 5 * spacing, 0);

                    GridLayoutManager.LayoutParams layoutParams2 = (GridLayoutManager.LayoutParams) favoriteHolder.parentLayout.getLayoutParams();

                    // First column gets 8dp on the left, last column 8dp on the right, others 4dp
                    // each side; with spanCount 3, position 4 gives 4 % 3 = 1, a middle cell, and
                    // with spanCount 1 the first branch always wins.
                    if (position % spanCount == 0) {
                        layoutParams2.setMargins(8 * spacing, 4 * spacing, 4 * spacing, 4 * spacing);
                    } else if ((position % spanCount) == (spanCount - 1)) {
                        layoutParams2.setMargins(4 * spacing, 4 * spacing, 8 * spacing, 4 * spacing);
                    } else {
                        layoutParams2.setMargins(4 * spacing, 4 * spacing, 4 * spacing, 4 * spacing);
                    }

                    favoriteHolder.nameView.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
                    if (item.getId() == -100) {  // 添加收藏的占位条目
                        favoriteHolder.coverView.setVisibility(View.INVISIBLE);
                        favoriteHolder.coverAddIcon.setVisibility(View.VISIBLE);
                        favoriteHolder.typeView.setVisibility(View.GONE);
                        favoriteHolder.chapterView.setText("");
                    } else if (item.getId() == -101) {
                        favoriteHolder.chapterView.setText(item.getLastReadChapterName());
                        favoriteHolder.coverView.setVisibility(View.VISIBLE);
                        favoriteHolder.typeView.setVisibility(View.GONE);
                        favoriteHolder.coverAddIcon.setVisibility(View.GONE);
                    } else {
                        // A null works type becomes 0 and, like any value but 2, is labelled as
                        // comic.
                        int workType = item.getWorksType() == null ? 0 : item.getWorksType();

                        switch (workType) {
                            case 1://漫画类型
                                favoriteHolder.typeView.setText("漫画");
                                break;
                            case 2:
                                favoriteHolder.typeView.setText("轻小说");
                                break;
                            default:
                                favoriteHolder.typeView.setText("漫画");
                                break;
                        }

                        // Builds "last read/latest update": "第3话" and "第10话" give "第3话/第10话", an
                        // empty last read gives "未读/第10话", and an empty update adds nothing.
                        favoriteHolder.chapterView.setText(TextUtils.isEmpty(item.getLastReadChapterName()) ? "未读" : item.getLastReadChapterName());
                        String lastUpdateChapterName = item.getLastUpdateChapterName();
                        if (TextUtils.isEmpty(lastUpdateChapterName)) {
                            lastUpdateChapterName = "";
                        } else {
                            lastUpdateChapterName = "/" + lastUpdateChapterName;
                        }
                        favoriteHolder.chapterView.append(lastUpdateChapterName);  //先看上一章，再看最新章
                        favoriteHolder.coverView.setVisibility(View.VISIBLE);
                        favoriteHolder.coverAddIcon.setVisibility(View.GONE);
                    }

                    if (!editMode) {

                        favoriteHolder.deleteLayout.setVisibility(View.INVISIBLE);
                        favoriteHolder.coverView.setPadding(0, 0, 0, 0);
                        // A null change state becomes 0, which hides the tag icon through the
                        // default case.
                        int changeState = item.getChangeState() == null ? 0 : item.getChangeState();

                        // -1 下架，4 上线，2 更新
                        switch (changeState) {
                            case -1:
                                favoriteHolder.tagIcon.setVisibility(View.VISIBLE);
                                favoriteHolder.tagIcon.setImageResource(R.mipmap.icon_book_offline);
                                break;
                            case 4:
                                favoriteHolder.tagIcon.setVisibility(View.VISIBLE);
                                favoriteHolder.tagIcon.setImageResource(R.mipmap.icon_book_online);
                                break;
                            case 2:
                                favoriteHolder.tagIcon.setVisibility(View.VISIBLE);
                                favoriteHolder.tagIcon.setImageResource(R.mipmap.icon_book_update);
                                break;

                            default:
                                favoriteHolder.tagIcon.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        //编辑状态，隐藏标签
                        favoriteHolder.typeView.setVisibility(View.GONE);
                        favoriteHolder.tagIcon.setVisibility(View.GONE);

                        // Selection here comes from the item's own flag, not selectedPositions, so
                        // edit mode in favourite mode needs MixedListItem items.
                        MixedListItem dbFavoriteListItem = (MixedListItem) getItem(position);
                        if (dbFavoriteListItem.isSelected()) {
                            favoriteHolder.deleteBg.setImageResource(R.mipmap.icon_favourite_delete_selected);
                        } else {
                            favoriteHolder.deleteBg.setImageResource(R.mipmap.icon_favourite_delete_unselect);
                        }
                        favoriteHolder.deleteLayout.setVisibility(View.VISIBLE);
                    }

                    // An empty cover URL leaves the cover view's controller untouched.
                    if (!TextUtils.isEmpty(item.getCover())) {
                        final ImageRequest request = new ImageRequest(item.getCover(), itemHeight, AppConfig.FAVORITE_COVER_KEY);
                        final AbstractDraweeController controller = ((ImageLoaderDraweeControllerBuilder) favoriteHolder.coverView.getControllerBuilder()
                                .setImageRequest(request)).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
                        favoriteHolder.coverView.setController(controller);
                    }
                    break;
                }

                //广告条目
                T data = getItem(position);
                if (data == null) {
                    return;
                }
                NativeUnifiedADData nativeAd;
                AD ad;
                if (data instanceof MixedListItem) {
                    MixedListItem mixedListItem = (MixedListItem) data;
                    nativeAd = mixedListItem.getNativeAd();
                    ad = mixedListItem.getAd();
                } else {
                    ad = null;
                    nativeAd = null;
                }
                final ExpressAdHolder adHolder = (ExpressAdHolder) holder;
                adHolder.adContainer.setPadding(adPaddingSide, adPaddingTop, adPaddingSide, adPaddingBottom);
                // The close button hides the container, and holders are recycled, so each bind
                // shows it again.
                if (adHolder.adContainer.getVisibility() == View.GONE) {
                    adHolder.adContainer.setVisibility(View.VISIBLE);
                }
                // Inflated on the first ad bind only; later binds reuse the same view and child
                // references.
                if (adView == null) {
                    adView = View.inflate(context, com.u17.commonui.R.layout.layout_favourite_top_ad, null);
                    adContainer = (RelativeLayout) adView.findViewById(com.u17.commonui.R.id.rl_favourite_top_ad);
                    adCover = (U17DraweeView) adView.findViewById(com.u17.commonui.R.id.ad_bg_cover);
                    adTitle = (TextView) adView.findViewById(com.u17.utils.R.id.tv_ad_title);
                    adDescription = (TextView) adView.findViewById(com.u17.utils.R.id.tv_ad_description);
                    adCloseButton = (ImageView) adView.findViewById(com.u17.commonui.R.id.iv_ad_close);
                }
                // Closing hides only the container of the holder this listener was attached to.
                adCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        adHolder.adContainer.setVisibility(View.GONE);
                    }
                });
                // With no ad data the shared view is still attached, but its content is not
                // refreshed.
                if (nativeAd == null && ad == null) {
                    setAdContainerView(adHolder.adContainer, adView);
                    return;
                }
                ((GradientDrawable) adContainer.getBackground()).setColor(Color.parseColor("#f1f1f1"));
                String imgUrl;
                String title;
                String desc;
                // A native ad wins over a plain AD when an item carries both.
                if (nativeAd != null) {
                    imgUrl = nativeAd.getImgUrl();
                    title = nativeAd.getTitle();
                    desc = nativeAd.getDesc();
                } else {
                    imgUrl = ad.getCover();
                    title = ad.getTitle();
                    desc = ad.getContent();
                }
                adTitle.setText(title);
                adDescription.setText(desc);
                ImageRequest adRequest = new ImageRequest(imgUrl, DensityUtils.dpToPx(context, 100), AppConfig.AD_COVER_KEY);
                AbstractDraweeController adController = ((ImageLoaderDraweeControllerBuilder) adCover.getControllerBuilder().setImageRequest(adRequest)).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
                adCover.setController(adController);
                // For native ads the ad library takes clicks on the title, description and cover,
                // and a click posts an event that exits the favourite page's delete state.
                if (nativeAd != null) {
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adTitle);
                    clickableViews.add(adDescription);
                    clickableViews.add(adCover);
                    nativeAd.bindAdToView(context, adHolder.adContainer, null, clickableViews);
                    nativeAd.setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADClicked() {
                            EventBus.getDefault().post(new RefreshDeleteStateEvent(RefreshDeleteStateEvent.FAVOURITE_PAGE_TYPE, RefreshDeleteStateEvent.TYPE_EXIT_DELETE_STATE));
                        }

                        @Override
                        public void onADError(AdError error) {}

                        @Override
                        public void onADExposed() {}

                        @Override
                        public void onADStatusChanged() {}
                    });
                    setAdContainerView(adHolder.adContainer, adView);
                    // Native ads leave here, so they never set topAd or the adapter's own click
                    // listener.
                    break;
                }
                topAd = ad;
                setAdContainerView(adHolder.adContainer, adView);
                adHolder.adContainer.setOnClickListener(this);
                break;
            }
            case VIEW_TYPE_READ_RECORD:
                // In read-record mode items must be DbReadRecordItem, or this cast throws
                // ClassCastException.
                final DbReadRecordItem record = (DbReadRecordItem) getItem(position);
                if (record == null) {
                    return;
                }
                ReadRecordHolder readRecordHolder = (ReadRecordHolder) holder;
                readRecordHolder.nameView.setText(record.getComicName());
                int workType = record.getWorksType() == null ? 0 : record.getWorksType();


                switch (workType) {
                    case 1:
                        readRecordHolder.typeView.setText("漫画");
                        break;
                    case 2:
                        readRecordHolder.typeView.setText("轻小说");
                        break;
                    default:
                        readRecordHolder.typeView.setText("漫画");
                        break;
                }
                // A null read chapter shows "暂无阅读记录", and a null update chapter leaves the chapter
                // line empty.
                readRecordHolder.updateTextView.setText(record.getReadChapterName() == null ? "暂无阅读记录" : "最后阅读至" + record.getReadChapterName());
                String updateChapterName = record.getUpdateChapterName();
                readRecordHolder.chapterView.setText(updateChapterName == null ? "" : "更新至" + updateChapterName);
                // The listener captures the bind-time position; in edit mode it toggles that index
                // and updates the fragment's select-all state, otherwise it opens a detail page.
                readRecordHolder.coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (isEditMode()) {
                            toggleSelection(position);
                            int selectedCount = getSelectedCount();
                            if (bookshelfFragment != null && bookshelfFragment.isAdded()) {
                                bookshelfFragment.setAllSelected(selectedCount > 0);
                                // The label becomes "取消全选" only when every data row is selected,
                                // e.g. 5 of 5 rows.
                                if (selectedCount == getDataCount()) {
                                    bookshelfFragment.setSelectText("取消全选");
                                } else {
                                    bookshelfFragment.setSelectText("全选");
                                }
                            }
                        } else {
                            int type = record.getWorksType() != null ? record.getWorksType() : 0;
                            int cComicId = record.getComicId() != null ? record.getComicId() : 0;
                            // Type 1 opens comic details and type 2 opens book details; any other
                            // type opens nothing.
                            if (type == 1)
                                NewComicDetailActivity.startDetailWithSource((Activity) context, cComicId, "书架历史", record.getComicName());
                            else if (type == 2)
                                BookDetailActivity.start((Activity) context, cComicId);
                            // The tracking event fires for every non-edit tap, including types
                            // that open no page.
                            TrackUtil.trackEventWithParams("shujia_click"
                                    , new Object[]{"manhua_id_var", String.valueOf(record.getComicId())
                                    , "manhua_type_var", record.getComicName()});

                        }

                    }

                });

                ImageRequest request = new ImageRequest(record.getComicCover(), itemHeight, AppConfig.READ_RECORD_COVER_KEY);
                AbstractDraweeController controller = ((ImageLoaderDraweeControllerBuilder) readRecordHolder.coverView.getControllerBuilder().setImageRequest(request)).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
                readRecordHolder.coverView.setController(controller);

                if (editMode) {
                    readRecordHolder.typeView.setVisibility(View.GONE);
                    readRecordHolder.continueReadIcon.setVisibility(View.GONE);
                    readRecordHolder.deleteLayout.setVisibility(View.VISIBLE);

                    // Read-record selection is looked up in selectedPositions, unlike favourite
                    // mode's per-item flag.
                    if (selectedPositions.contains(position)) {
                        readRecordHolder.deleteBg.setImageResource(R.mipmap.icon_favourite_delete_selected);
                    } else {
                        readRecordHolder.deleteBg.setImageResource(R.mipmap.icon_favourite_delete_unselect);
                    }
                    break;
                } else {
                    readRecordHolder.typeView.setVisibility(View.VISIBLE);
                    readRecordHolder.continueReadIcon.setVisibility(View.VISIBLE);
                    readRecordHolder.deleteLayout.setVisibility(View.GONE);
                }

        }
    }

    /**
     * A view can have only one parent, and addView throws IllegalStateException otherwise, so the
     * shared ad view is detached from its previous holder first.
     */
    private void setAdContainerView(ViewGroup container, View contentView) {
        container.removeAllViews();
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            container.addView(contentView);
        }
    }

    /**
     * Ignores the call when items is empty or the index is past its end; the Integer cast makes
     * remove match by value, so with [5, 0] toggling 0 removes the value 0 rather than the element
     * at index 0.
     */
    public void toggleSelection(int position) {
        if (!CommonUtil.isEmptyList(items) && position <= items.size() - 1) {
            if (selectedPositions.contains(position)) {
                selectedPositions.remove((Integer)position);
            } else {
                selectedPositions.add(position);
            }
            onItemChanged(position);
        }
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Selecting fills indexes 0 to items.size() - 1 in order; deselecting just empties the list;
     * then the whole list is refreshed.
     */
    public void selectAll(boolean isSelected) {
        selectedPositions.clear();
        if (isSelected) {
            for (int i = 0; i < items.size(); i++) {
                selectedPositions.add(i);
            }
        }
        onDataChanged();
    }

    /**
     * Returns items in selection order; unlike getSelectedReadRecords it does not check bounds, so
     * an index past the end throws IndexOutOfBoundsException.
     */
    public List<T> getSelectedItems() {
        List<T> selectedItems = new ArrayList<>();
        if (!CommonUtil.isEmptyList(selectedPositions)) {
            for (int pos : selectedPositions) {
                selectedItems.add(items.get(pos));
            }
        }
        return selectedItems;
    }

    /**
     * Outside read-record mode this returns an empty list; indexes past the end and items of other
     * types are skipped.
     */
    public List<DbReadRecordItem> getSelectedReadRecords() {
        List<DbReadRecordItem> readRecordItems = new ArrayList<>();
        if (!CommonUtil.isEmptyList(selectedPositions) && viewType == VIEW_TYPE_READ_RECORD) {
            for (int pos : selectedPositions) {
                if (items.size() > pos && items.get(pos) instanceof DbReadRecordItem) {
                    readRecordItems.add((DbReadRecordItem) items.get(pos));
                }
            }
        }
        return readRecordItems;
    }

    /**
     * Clears the selection together with the data so old indexes do not point into the next list.
     */
    @Override
    public void clearItems() {
        super.clearItems();
        if (selectedPositions != null) {
            selectedPositions.clear();
        }
    }

    /**
     * Favourite mode gives the cover height; read-record mode gives highlightPosition, which is
     * -1; any other mode gives -1.
     */
    public int getItemHeight() {
        if (viewType == VIEW_TYPE_FAVORITE) {
            return itemHeight;
        } else if (viewType == VIEW_TYPE_READ_RECORD) {
            return highlightPosition;
        }
        return -1;
    }

    /**
     * Matches the cache key used for cover requests in onBindItem; any other mode gets null.
     */
    public String getCoverConfigKey() {
        if (viewType == VIEW_TYPE_FAVORITE) {
            return AppConfig.FAVORITE_COVER_KEY;
        } else if (viewType == VIEW_TYPE_READ_RECORD) {
            return AppConfig.READ_RECORD_COVER_KEY;
        }

        return null;
    }

    /**
     * Receives clicks only on plain-AD containers, whose listener is this adapter, and opens the
     * stored AD when one is set.
     */
    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (!CommonUtil.isNull(topAd)) {
            UrlRouter.routeAd(context, topAd);
        }
    }
}
