/*
 * Drives a RecyclerView list of the bookshelf in one of two modes fixed at construction: favourite
 * comics or reading history. The constructor works out a cover width from the screen width and a
 * cover height from that width, and onBindItemViewHolder uses both to size views and request cover
 * images. Edit mode is a separate state: toggleEditMode switches it and resets selection,
 * toggleSelection and selectAll keep selectedPositions and allSelected in step, and
 * getSelectedItems or getSelectedIds read the choice back. getCoverHeight and getCoverPath report
 * the same height and path that binding passes to ImageRequest.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.custom_ui.FavouriteComicView;
import com.u17.comic.phone.custom_ui.ReadRecordView;
import com.u17.comic.phone.models.FavouritesEntity;
import com.u17.comic.phone.viewholders.BookShelfComicHistoryHolder;
import com.u17.comic.phone.viewholders.BookShelfComicViewHolder;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.database.greendao.ReadRecordItemWrapper;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.utils.ContextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收藏列表和观看历史adapter
 */
public class BookShelfComicAdapter<T> extends HFRecyclerViewAdapter<T, BookShelfComicViewHolder> {
    /**
     * TYPE_FAVORITE and TYPE_HISTORY fix the adapter's mode for its lifetime. Any other value
     * makes onBindItemViewHolder draw nothing and getCoverHeight return -1.
     */
    public static final int TYPE_FAVORITE = 16;
    public static final int TYPE_HISTORY = 17;
    /**
     * Status codes: STATE_UPDATED is compared with a favourite's change state, STATE_NOT_READ and
     * STATE_UPDATED pick the label in setStatusLabel, and FLAG_SPECIAL is compared with a history
     * record's flag.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_NOT_READ = 1;
    public static final int STATE_UPDATED = 2;
    public static final int FLAG_SPECIAL = 3;
    private int viewType;
    private Context context3;
    private int coverWidth; //漫画封面的宽度
    private int coverHeight; //漫画封面的高度
    /**
     * Read from a dimension resource in the constructor; history rows request covers at this
     * height instead of the computed coverHeight.
     */
    private int coverDefaultHeight = -1;
    private boolean editMode;
    //记录需要删除的收藏/观看历史的下标数组
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Set directly by selectAll, or by toggleSelection when the number of selected positions
     * equals getDataCount.
     */
    private boolean allSelected = false;

    /**
     * context3 must be assigned before computeCoverWidth runs, because that method reads the
     * screen width through context3.
     */
    public BookShelfComicAdapter(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
        this.context3 = context;
        coverDefaultHeight = context.getResources().getDimensionPixelSize(R.dimen.rank_comic_cover_default_height);
        coverWidth = computeCoverWidth();
        coverHeight = computeCoverHeight(coverWidth);
    }

    @Override
    public int getItemType(int position) {
        // Every row reports the same type, so the holder class is chosen from the adapter's own
        // mode, not from this value.
        return 1;
    }

    @Override
    public BookShelfComicViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BookShelfComicViewHolder holder;
        // Uses this.viewType, the adapter mode, because the parameter of the same name carries
        // only the row type, which is always 1.
        if (this.viewType == TYPE_HISTORY) {
            ReadRecordView childView = new ReadRecordView(context);
            holder = new BookShelfComicHistoryHolder(childView);
        } else {
            FavouriteComicView childView = new FavouriteComicView(context, FavouriteComicView.TYPE_BOOKSHELF);
            holder = new BookShelfComicViewHolder(childView);
        }
        return holder;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void toggleEditMode() {
        editMode = !editMode;
        // Per-entity selection flags on FavouritesEntity items are cleared only when entering edit
        // mode; leaving it skips the loop.
        if (editMode && !DataTypeUtils.isEmpty(items)) {
            for (T item : items) {
                if (item instanceof FavouritesEntity) {
                    ((FavouritesEntity) item).setSelected(false);
                }
            }
        }
        if (selectedPositions != null) {
            selectedPositions.clear();
        }
        allSelected = false;
        // Rebinds all rows so delete markers or checkboxes appear or disappear together.
        notifyDataChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindItemViewHolder(BookShelfComicViewHolder holder, int position) {
        switch (viewType) {
            case TYPE_FAVORITE: {
                T item = getItem(position);
                FavoriteListItemWrapper wrapper = null;
                if (null == item) {
                    return;
                }
                if (item instanceof FavouritesEntity) {
                    // Assumes a FavouritesEntity wraps a FavoriteListItemWrapper; an item of
                    // neither type leaves wrapper null and the row is left unbound.
                    wrapper = (FavoriteListItemWrapper) ((FavouritesEntity) item).getItem();
                } else if (item instanceof FavoriteListItemWrapper) {
                    wrapper = (FavoriteListItemWrapper) item;
                }
                if (wrapper == null) {
                    return;
                }
                DbFavoriteListItem daoInfo = wrapper.getDaoInfo();
                holder.getName().setText(TextUtils.isEmpty(daoInfo.getName()) ? "" : daoInfo.getName());
                //最近阅读：没有最近阅读记录的观看历史 显示 未读,有最近阅读记录的记录 显示 上次阅读的地方
                holder.getRecord().setText(TextUtils.isEmpty(daoInfo.getLastReadChapterName()) ? "未读" : daoInfo.getLastReadChapterName());
                //最近可读： 有可读章节，就显示，没有不显示
                holder.getRecord().append(TextUtils.isEmpty(daoInfo.getLastUpdateChapterName()) ? ""
                        : ("/" + daoInfo.getLastUpdateChapterName()));
                holder.getVip().setVisibility(View.GONE);
                if (STATE_UPDATED == daoInfo.getChangeState()) {
                    // The corner badge is square at 133/336 of the cover width; a 336 px cover
                    // gives 336*133/336 = 133 px on each side.
                    holder.getCorner().getLayoutParams().width = coverWidth * 133 / 336;
                    holder.getCorner().getLayoutParams().height = coverWidth * 133 / 336;
                    holder.getCorner().setVisibility(View.VISIBLE);
                } else {
                    holder.getCorner().setVisibility(View.GONE);
                }
                holder.getCover().getLayoutParams().width = coverWidth;
                holder.getCover().getLayoutParams().height = coverHeight;
                // An empty cover URL skips setController, so the cover view keeps whatever
                // controller it already had.
                if (!TextUtils.isEmpty(daoInfo.getCover())) {
                    ImageRequest imageRequest = new ImageRequest(daoInfo.getCover(), coverHeight, "/u17phone/favorite/cover");
                    ImageLoaderDraweeControllerBuilder controllerBuilder2 = U17App.getInstance().getU17DraweeController().setImageRequest(imageRequest);
                    AbstractDraweeController controller = controllerBuilder2.setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
                    holder.getCover().setController(controller);
                }

                //编辑状态下显示删除按钮
                holder.getDeleteImage().getLayoutParams().width = coverWidth;
                holder.getDeleteImage().getLayoutParams().height = coverHeight;
                if (!editMode) {
                    // INVISIBLE instead of GONE keeps the overlay's space, so the row layout does
                    // not shift when edit mode toggles.
                    holder.getDeleteImage().setVisibility(View.INVISIBLE);
                } else {
                    // Favourite rows take their selected look from FavouritesEntity.isSelected,
                    // not from selectedPositions; a plain wrapper always shows the unselected
                    // image.
                    if (item instanceof FavouritesEntity && ((FavouritesEntity) item).isSelected()) {
                        holder.getDeleteImage().setImageResource(R.mipmap.pic_favourite_delete_selected);
                    } else {
                        holder.getDeleteImage().setImageResource(R.mipmap.pic_favourite_delete_nomal);
                    }
                    holder.getDeleteImage().setVisibility(View.VISIBLE);
                }
                break;
            }

            case TYPE_HISTORY: {
                BookShelfComicHistoryHolder bookShelfComicHistoryHolder = (BookShelfComicHistoryHolder) holder;
                // History mode expects every item to be a ReadRecordItemWrapper; another type
                // throws ClassCastException here.
                final DbReadRecordItem record = ((ReadRecordItemWrapper) getItems().get(position)).getDaoInfo();
                bookShelfComicHistoryHolder.getName2().setText(record.getComicName());
                bookShelfComicHistoryHolder.getReadChapter().setText(null == record.getReadChapterName() ? "暂无阅读记录" : ("阅读到:" + record.getReadChapterName()));
                bookShelfComicHistoryHolder.getUpdateChapter().setText(null == record.getUpdateChapterName() ? "" : ("更新到:" + record.getUpdateChapterName()));
                bookShelfComicHistoryHolder.getContinueRead().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (record != null) {
                            long longValue = record.getChapterId();
                            // The long chapter id is turned into an int by parsing its decimal
                            // text; a value outside the int range makes parseInt throw
                            // NumberFormatException.
                            ComicReadActivity.launchFromSource(context3, record.getComicId(), Integer.parseInt(longValue + ""), record.getPage(), false, "history");
                            MobclickAgent.onEvent(context3, "book_shelf_history_continue_read_V3");
                        }
                    }
                });
                if (record.getComicUpdateTime() != null) {
                    // The stored update time is in seconds and Date expects milliseconds, so
                    // 1,500,000,000 becomes 1,500,000,000,000.
                    String formatRelativeTime = ContextUtil.formatRelativeTime(new Date(record.getComicUpdateTime().longValue() * 1000));
                    bookShelfComicHistoryHolder.getUpdateTime().setText(formatRelativeTime + "更新");
                    bookShelfComicHistoryHolder.getUpdateTime().setVisibility(View.VISIBLE);
                } else {
                    bookShelfComicHistoryHolder.getUpdateTime().setVisibility(View.GONE);
                }
                bookShelfComicHistoryHolder.getUpdateTag().setVisibility(View.GONE);
                // Height and path here must stay equal to what getCoverHeight and getCoverPath
                // return for history mode.
                ImageRequest imageRequest = new ImageRequest(record.getComicCover(), coverDefaultHeight, "/u17phone/history/cover");
                ImageLoaderDraweeControllerBuilder controllerBuilder2 = U17App.getInstance().getU17DraweeController().setImageRequest(imageRequest);
                AbstractDraweeController controller = controllerBuilder2.setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
                bookShelfComicHistoryHolder.getCover2().setController(controller);

                // The null check comes first because comparing a null Integer with an int would
                // unbox it and throw.
                boolean isSpecial = record.getFlag() != null && record.getFlag() == FLAG_SPECIAL;
                bookShelfComicHistoryHolder.getVipView().setVisibility(isSpecial ? View.VISIBLE : View.GONE);
                if (editMode) {
                    bookShelfComicHistoryHolder.getDeleteCheckBox().setVisibility(View.VISIBLE);
                    bookShelfComicHistoryHolder.getContinueRead().setVisibility(View.GONE);
                    // A row is checked when everything is selected or its index is in
                    // selectedPositions, so the box survives row recycling.
                    bookShelfComicHistoryHolder.getDeleteCheckBox().setChecked(allSelected || selectedPositions.contains(Integer.valueOf(position)));
                } else {
                    bookShelfComicHistoryHolder.getDeleteCheckBox().setVisibility(View.GONE);
                    bookShelfComicHistoryHolder.getContinueRead().setVisibility(View.VISIBLE);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Shows the vip image view with the given drawable.
     */
    private void setCoverIcon(BookShelfComicViewHolder holder, int iconId) {
        holder.getVip().setImageResource(iconId);
        holder.getVip().setVisibility(View.VISIBLE);
    }

    /**
     * 获取封面图的宽
     */
    private int computeCoverWidth() {
        // Below 600 dp the cover takes 112/360 of the screen width, so a 1080 px screen gives
        // 1080/360*112 = 336 px; wider screens use the smaller factors 82.5 and 64.8.
        int screenWidth = ContextUtil.getScreenWidth(context3);
        if (screenWidth < ContextUtil.dipToPx(context3, 600)) {
            int width = (int) ((double) screenWidth / 360 * 112);
            return width;
        } else if (screenWidth < ContextUtil.dipToPx(context3, 900)) {
            //小平板 cover缩小
            int width = (int) ((double) screenWidth / 360 * 82.5);
            return width;
        } else {
            //大平板 cover缩小
            int width = (int) ((double) screenWidth / 360 * 64.8);
            return width;
        }
    }

    /**
     * 获取封面图的高
     *
     * @param coverWidth 封面图的宽度
     */
    private int computeCoverHeight(int coverWidth) {
        // Keeps a 113:143 aspect ratio; a 336 px width gives (int)(336/113.0*143) = 425 px.
        int height = (int) ((double) coverWidth / 113 * 143);
        return height;
    }

    /**
     * History mode hides the label whatever the state; favourites show it only for STATE_NOT_READ
     * or STATE_UPDATED.
     */
    void setStatusLabel(int state, TextView label) {
        if (viewType == TYPE_HISTORY) {
            label.setVisibility(View.GONE);
        } else {
            if (state == STATE_NOT_READ) {
                label.setBackgroundResource(R.drawable.shape_has_not_read);
                label.setTextColor(Color.GREEN);
                label.setText("有未读");
                label.setVisibility(View.VISIBLE);
            } else if (state == STATE_UPDATED) {
                label.setBackgroundResource(R.drawable.shape_has_update);
                label.setTextColor(U17AppCfg.getAppContext().getResources().getColor(R.color.button_checked_color));
                label.setText("有更新");
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }
        }
    }

    public void toggleSelection(int position) {
        // An empty list ignores the tap and leaves the selection unchanged.
        if (DataTypeUtils.isEmpty(items) || position > items.size()) {
            return;
        }
        // Boxing with Integer.valueOf makes remove match by value; remove(int) would instead drop
        // the element at that index.
        if (selectedPositions.contains(Integer.valueOf(position))) {
            selectedPositions.remove(Integer.valueOf(position));
        } else {
            selectedPositions.add(Integer.valueOf(position));
        }
        // Recomputed after each toggle, so deselecting one row of a fully selected list clears
        // allSelected.
        allSelected = selectedPositions.size() == getDataCount();
        // Only the tapped row is rebound, which updates its checkbox without redrawing the whole
        // list.
        refreshItem(position);
    }

    public void selectAll(boolean selected) {
        allSelected = selected;
        if (selected) {
            selectedPositions.clear();
            // Fills indexes 0 to size-1 in order, so getSelectedItems then returns items in list
            // order.
            for (int i = 0; i < items.size(); i++) {
                selectedPositions.add(Integer.valueOf(i));
            }
        } else {
            selectedPositions.clear();
        }
        refreshAll();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Items come back in the order their positions were added, which after individual taps is tap
     * order, not list order.
     */
    public List<T> getSelectedItems() {
        List<T> ids = new ArrayList<>();
        if (!DataTypeUtils.isEmpty(selectedPositions)) {
            for (int position : selectedPositions) {
                ids.add(items.get(position));
            }
        }
        return ids;
    }

    public Long[] getSelectedIds() {
        List<Long> ids = new ArrayList<>();
        if (!DataTypeUtils.isEmpty(selectedPositions)) {
            for (int position : selectedPositions) {
                // Only history entries yield ids, so in favourite mode the result is an empty
                // array.
                if (items.get(position) instanceof ReadRecordItemWrapper) {
                    ids.add(((ReadRecordItemWrapper) items.get(position)).getDaoInfo().getId());
                }
            }
        }
        Long[] longs = new Long[ids.size()];
        // Copies into an array already sized to the list, so toArray fills it instead of
        // allocating another.
        ids.toArray(longs);
        return longs;
    }

    @Override
    public void showNetworkErrorKeepContent() {
        // Selections are dropped because the stored positions may no longer match the content
        // after the failed load.
        super.showNetworkErrorKeepContent();
        if (selectedPositions != null) {
            selectedPositions.clear();
        }
    }

    public int getCoverHeight() {
        // These must match the height and path passed to ImageRequest in onBindItemViewHolder.
        return viewType == TYPE_FAVORITE ? coverHeight : (viewType == TYPE_HISTORY ? coverDefaultHeight : -1);
    }

    /**
     * Returns null for a mode other than favourite or history.
     */
    public String getCoverPath() {
        return viewType == TYPE_FAVORITE ? "/u17phone/favorite/cover" : (viewType == TYPE_HISTORY ? "/u17phone/history/cover" : null);
    }
}
