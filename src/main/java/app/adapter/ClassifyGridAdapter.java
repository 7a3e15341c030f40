/*
 * Feeds a category grid of top and bottom entries and runs an edit mode in which bottom entries
 * move between a liked block and a selected block. The bottom head's edit button needs a current
 * user. It sets editing and has prepareEditList snapshot copies into allItems, record the unliked
 * bottom entries as the live selection plus an original copy, insert a divider and drop the top
 * entries. Edit-mode clicks move entries across the divider and keep selectedItems in step.
 * Complete reports the selection's ids if they differ from the original, cancel restores the
 * snapshot, and because view types depend on getType(editing), each mode switch redraws fully.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.fragments.ClassifyGridFragment;
import com.u17.commonui.R;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.ClassifyGridItem;
import com.u17.loader.entitys.ClassifyGridItemBottom;
import com.u17.loader.entitys.ClassifyGridItemTop;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.ResizedImageRequest;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import app.viewholder.ClassifyBaseHolder;
import app.viewholder.ClassifyBlankHolder;
import app.viewholder.ClassifyBottomHeadHolder;
import app.viewholder.ClassifyGridItemHolder;
import app.viewholder.ClassifyGridTopHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads and rewrites the inherited items list directly, so edit-mode moves change the list the
 * RecyclerView is showing, while allItems keeps the pre-edit copies.
 */
public class ClassifyGridAdapter extends BaseRecyclerAdapter<ClassifyGridItem,ClassifyBaseHolder> implements View.OnClickListener {
    /**
     * Only stored through the setters and returned by the getters; binding reads the inherited
     * item list instead.
     */
    private List<ClassifyGridItemBottom>bottomItems;
    private List<ClassifyGridItemTop>topItems;
    /**
     * Decides view types, bindings and click behaviour, so flipping it without
     * notifyDataSetChanged leaves already-bound rows in the old mode.
     */
    private boolean editing;

    // 全部列表

    private List<ClassifyGridItem> allItems;

    // 选中列表

    private List<ClassifyGridItemBottom>selectedItems;
    /**
     * Unlike selectedItems, which holds the live bottom entries that the click handlers mutate,
     * this holds copies of the unliked entries taken when editing starts, in list order;
     * hasChanges compares ids across the two.
     */
    private List<ClassifyGridItemBottom>originalBottomItems;
    private Context adapterContext;
    private LayoutInflater inflater;
    private int coverSide;
    /**
     * Pixel heights worked out once in the constructor from the screen width, so they stay fixed
     * for the adapter's lifetime.
     */
    private int bottomItemHeight;
    private int topItemHeight;
    private ItemClickListener itemClickListener;

    /**
     * Optional: every call site checks it for null, so without it edit events are dropped.
     */
    private GridEditCallback editCallback;

    public interface ItemClickListener{
        void onItemClick(ClassifyGridItem item);
    }

    /**
     * onStateChanged receives false on entering edit and true after an entry joins the selection;
     * onEditSubmit receives comma-joined ids or "-1"; onEditUnchanged fires just before an
     * unchanged edit is cancelled.
     */
    public interface GridEditCallback {
        void onStateChanged(boolean editing);
        void onLoginRequired();
        void onSelectionLimitReached();
        void onEditSubmit(String selectedIds);
        void onEditUnchanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = createHolder(parent, viewType);
        return holder;
    }


    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * The height helpers read the inherited context field rather than adapterContext; both lists
     * start empty, so the getters return non-null until a setter passes null.
     */
    public ClassifyGridAdapter(Context context){
        super(context);
        this.adapterContext=context;
        inflater=LayoutInflater.from(context);
        coverSide= context.getResources().getDimensionPixelOffset(R.dimen.classify_grid_item_image_side);
        topItemHeight=computeTopItemHeight();
        bottomItemHeight=computeBottomItemHeight();
        topItems=new ArrayList<>();
        bottomItems=new ArrayList<>();

    }


    /**
     * Any non-positive getType(editing) collapses to 0, and because the result depends on the
     * current mode, the same item can change type when editing flips.
     */
    @Override
    public int getItemViewType(int position) {
        ClassifyGridItem item= getItem(position);
        int type=0;
       if(item.getType(editing)>0){
            type=item.getType(editing);
        }
        return type;
    }
    /**
     * Reuses the three edit lists when they already exist, clearing them so a second edit session
     * starts without the previous session's entries.
     */
    private void prepareEditList() {
        // 初始化列表

        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        } else {
            selectedItems.clear();
        }
        if (allItems == null) {
            allItems = new ArrayList<>();
        } else {
            allItems.clear();
        }
        if (originalBottomItems == null) {
            originalBottomItems = new ArrayList<>();
        } else {
            originalBottomItems.clear();
        }


        // Position of the first unliked bottom entry, counted in the list as it stands before top
        // entries are removed; stays -1 if there is none.
        int index = -1;

        // 编辑模式下只移动bottom item,ItemTop直接移除;取消编辑时用allItems恢复原列表
        for (int i = 0; i < items.size(); i++) {
            // Snapshot for cancelEdit, taken before the divider is inserted and top entries are
            // removed, so restoring it brings back the pre-edit layout; null copies are skipped.
            ClassifyGridItem tmpItem = items.get(i).getCopy();
            if (tmpItem != null) {
                allItems.add(tmpItem);
            }
            ClassifyGridItem item = items.get(i);
            if (item instanceof ClassifyGridItemBottom) {
                ClassifyGridItemBottom bottomItem = (ClassifyGridItemBottom) item;
                if (!bottomItem.isLike()) {
                    if (index < 0) {
                        index = i;
                    }
                    selectedItems.add(bottomItem);
                    originalBottomItems.add(bottomItem.getCopy());
                }
            }
        }

        // 直接插入到切割点的位置

        if (index > 0) {
            // Example: [top, liked, unliked, unliked] gives index 2, so the divider lands at 2
            // and, once the top entry is removed, the list reads liked, divider, unliked, unliked.
            // An index of 0 or -1 appends the divider at the end instead.
            items.add(index, new ClassifyGridItem(ClassifyGridItem.TYPEBELOWHEAD));
        } else {
            items.add(new ClassifyGridItem(ClassifyGridItem.TYPEBELOWHEAD));
        }
        // 移除ItemTop
        for (Iterator<ClassifyGridItem> iterator = items.iterator(); iterator.hasNext(); ) {
            ClassifyGridItem item = iterator.next();
            if (item instanceof ClassifyGridItemTop) {
                // Removal goes through the iterator because the list is being walked; calling
                // items.remove inside this loop would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
    }
    /**
     * Bottom and below items share one layout and holder class; a type matching none of the four
     * branches returns null.
     */
    public ClassifyBaseHolder createHolder(ViewGroup parent, int viewType) {
        ClassifyBaseHolder holder = null;
        if (viewType == ClassifyGridItem.TYPETOPITEM) {
            View view = inflater.inflate(com.u17.comic.phone.R.layout.classify_grid_item_top, parent, false);
            holder = new ClassifyGridTopHolder(view);
        } else if (viewType == ClassifyGridItem.TYPEBOTTOMHEAD) {
            View view = inflater.inflate(com.u17.comic.phone.R.layout.classify_grid_bottom_head, parent, false);
            holder = new ClassifyBottomHeadHolder(view);
        } else if (viewType == ClassifyGridItem.TYPEBOTTOMITEM || viewType == ClassifyGridItem.TYPEBELOWITEM) {
            View view = inflater.inflate(com.u17.comic.phone.R.layout.classify_grid_item_bottom, parent, false);
            holder = new ClassifyGridItemHolder(view);
        } else if (viewType == ClassifyGridItem.TYPEBELOWHEAD) {
            View view = inflater.inflate(com.u17.comic.phone.R.layout.classify_grid_below_head, parent, false);
            holder = new ClassifyBlankHolder(view);
        }
        return holder;
    }
    /**
     * Below-head rows have no binding step, and a null holder is skipped before any cast.
     */
    @Override
    public void onBindItem(ClassifyBaseHolder holder, final int position){
        if (holder == null) {
            return;
        }
        if (getItemViewType(position) == ClassifyGridItem.TYPETOPITEM) {
            bindTopItem((ClassifyGridTopHolder) holder, getItem(position));
        } else if (getItemViewType(position) == ClassifyGridItem.TYPEBOTTOMHEAD) {
            bindBottomHeader((ClassifyBottomHeadHolder) holder, position);
        } else if (getItemViewType(position) == ClassifyGridItem.TYPEBOTTOMITEM) {
            bindBottomItem((ClassifyGridItemHolder) holder, getItem(position));
        } else if (getItemViewType(position) == ClassifyGridItem.TYPEBELOWITEM) {
            bindBelowItem((ClassifyGridItemHolder) holder, getItem(position));
        }
    }
    /**
     * Sets the row to topItemHeight and loads a cover resized to that height, falling back to
     * getCover when DensityUtils.getCoverUrl returns an empty value.
     */
    private void bindTopItem(ClassifyGridTopHolder holder, final ClassifyGridItem tmpItem) {
        if (tmpItem == null || !(tmpItem instanceof ClassifyGridItemTop)) {
            return;
        }
        final ClassifyGridItemTop topItem = (ClassifyGridItemTop) tmpItem;
        holder.topLayout.getLayoutParams().height = topItemHeight;
        String coverUrl = DensityUtils.getCoverUrl(topItem);
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = topItem.getCover();
        }
        ResizedImageRequest imageRequest = new ResizedImageRequest(coverUrl, topItemHeight, AppConfig.IMAGE_REQUEST_OPTION);
        AbstractDraweeController controller = ((ImageLoaderDraweeControllerBuilder) holder.topImage.getControllerBuilder().setImageRequest(imageRequest)).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
        holder.topImage.setController(controller);
        // The listener is set or cleared on every bind because a recycled view keeps whatever
        // listener its previous row had.
        if (editing) {
            holder.itemView.setOnClickListener(null);
        } else {
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        itemClickListener.onItemClick(topItem);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
            }
        }
    }
    /**
     * Only gives the head layout a fresh tag object.
     */
    private void bindBottomHeader(final ClassifyBottomHeadHolder holder, int position) {
        holder.headLayout.setTag(new Object());
    }
    /**
     * Same as bindBottomItem: checks for a bottom entry and hands it to bindBottomItemView.
     */
    private void bindBelowItem(ClassifyGridItemHolder holder, ClassifyGridItem tmpItem) {
        if (tmpItem == null || !(tmpItem instanceof ClassifyGridItemBottom)) {
            return;
        }
        bindBottomItemView(holder, (ClassifyGridItemBottom) tmpItem);
    }

    private void bindBottomItem(ClassifyGridItemHolder holder, ClassifyGridItem tmpItem) {
        if (tmpItem == null || !(tmpItem instanceof ClassifyGridItemBottom)) {
            return;
        }
        bindBottomItemView(holder, (ClassifyGridItemBottom) tmpItem);
    }
    /**
     * In edit mode the mask is hidden and editable entries show a tag with a move handler: liked
     * entries show "-" and join the selection, unliked ones show "+" and go back to the liked
     * block. Entries that can't be edited get no tag and no click. Outside edit mode the tag is
     * hidden, unliked entries are masked and a click goes to itemClickListener.
     */
    private void bindBottomItemView(final ClassifyGridItemHolder holder, final ClassifyGridItemBottom bottomItem) {
        holder.itemLayout.getLayoutParams().height = bottomItemHeight;
        if (editing) {
            if (holder.getAdapterPosition() == 3) {
                holder.image.setTag(new Object());
            }
            holder.mask.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.mask, View.GONE);

            if (bottomItem.isCanEdit()) {
                holder.adjustTag.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.adjustTag, View.VISIBLE);
                if (bottomItem.isLike()) {
                    holder.adjustTag.setText("-");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // lastClickTime is one field shared by every row, so a second move
                            // within 300 ms is ignored even when it is on a different row.
                            if (System.currentTimeMillis() - lastClickTime > 300) {
                                lastClickTime = System.currentTimeMillis();
                                // 从喜欢列表移除，加入选中栏队列最后

                                if (canSelectMore()) {
                                    // The entry is appended to selectedItems and moved to the end
                                    // of the list, which keeps the selected block as the tail
                                    // after the divider in the same order as selectedItems.
                                    bottomItem.setLike(false);
                                    selectedItems.add(bottomItem);
                                    getItems().remove(bottomItem);
                                    getItems().add(bottomItem);

                                    // getAdapterPosition still reports the old position because
                                    // nothing has been notified yet; the extra notifyItemChanged
                                    // rebinds the moved row so its tag switches from "-" to "+".
                                    ClassifyGridAdapter.this.notifyItemMoved(holder.getAdapterPosition(), getItemCount() - 1);
                                    ClassifyGridAdapter.this.notifyItemChanged(getItemCount() - 1);

                                    if (editCallback != null) {
                                        editCallback.onStateChanged(true);
                                    }
                                } else {
                                    if (editCallback != null) {
                                        editCallback.onSelectionLimitReached();
                                    }
                                }
                            }
                        }
                    });
                } else {
                    holder.adjustTag.setText("+");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (System.currentTimeMillis() - lastClickTime > 300) {
                                lastClickTime = System.currentTimeMillis();
                                // 移动到喜欢列表最后

                                bottomItem.setLike(true);
                                // Example: list [L1, L2, D, S1, S2] with S1 clicked: removal
                                // leaves four rows and selection [S2], so the insert index is 4 -
                                // 1 - 1 = 2 and the list becomes [L1, L2, S1, D, S2], just before
                                // the divider.
                                getItems().remove(bottomItem);
                                selectedItems.remove(bottomItem);
                                getItems().add(items.size() - selectedItems.size() - 1, bottomItem);

                                // getItemCount already includes the reinserted row, hence the
                                // extra - 1: in the example 5 - 1 - 1 - 1 = 2, the same as the
                                // insert index.
                                ClassifyGridAdapter.this.notifyItemMoved(holder.getAdapterPosition(), getItemCount() - 1 - selectedItems.size() - 1);
                                ClassifyGridAdapter.this.notifyItemChanged(getItemCount() - 1  - selectedItems.size() - 1);
                            }
                        }
                    });
                }
            } else {
                holder.adjustTag.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.adjustTag, View.GONE);
                holder.itemView.setOnClickListener(null);
            }
        } else {
            holder.adjustTag.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.adjustTag, View.GONE);
            if (bottomItem.isLike()) {
                holder.mask.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.mask, View.GONE);
            } else {
                holder.mask.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.mask, View.VISIBLE);
            }
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        itemClickListener.onItemClick(bottomItem);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
            }
        }
        holder.text.setText(bottomItem.getSortName());
        String coverUrl = DensityUtils.getCoverUrl(bottomItem);
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = bottomItem.getCover();
        }
        ResizedImageRequest imageRequest = new ResizedImageRequest(coverUrl, bottomItemHeight, AppConfig.IMAGE_REQUEST_OPTION);
        AbstractDraweeController controller = ((ImageLoaderDraweeControllerBuilder) holder.image.getControllerBuilder().setImageRequest(imageRequest)).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
        holder.image.setController(controller);
    }
    /**
     * Time of the last accepted move click in milliseconds; it starts at 0, so the first click
     * always passes the 300 ms check.
     */
    private long lastClickTime;

    /**
     * False outside edit mode; the selection is full once it holds
     * ClassifyGridFragment.maxSelectCount entries.
     */
    private boolean canSelectMore() {
        return editing && selectedItems.size() < ClassifyGridFragment.maxSelectCount;
    }

    /**
     * Example with a 1080 px screen, density 3 and a spanCount of 6: width = 1080 - 2 * 15 = 1050,
     * 1050 / 3.0 = 350, and 350 / 1.3321385902031062 ≈ 262.7, which truncates to 262; adding 30 dp
     * (90 px) gives 352.
     */
    private int computeBottomItemHeight() {
        int width = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 5) * 2;
        return (int) (width / (ClassifyGridFragment.spanCount / 2.0) / 1.3321385902031062) + DensityUtils.dip2px(context, 30);
    }

    /**
     * Uses the same width and column split but a different divisor and no fixed extra: in the
     * example above, 350 / 1.1538461538461537 ≈ 303.3, which gives 303 px.
     */
    private int computeTopItemHeight() {
        int width = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 5) * 2;
        return (int) (width / (ClassifyGridFragment.spanCount / 2.0) / 1.1538461538461537);
    }

    public void setTopItems(List<ClassifyGridItemTop> topItems) {
        this.topItems = topItems;
    }

    public List<ClassifyGridItemTop> getTopItems() {
        return topItems;
    }

    public List<ClassifyGridItemBottom> getBottomItems() {
        return bottomItems;
    }

    public void setBottomItems(List<ClassifyGridItemBottom> bottomItems) {
        this.bottomItems = bottomItems;
    }

    /**
     * Zero before the first edit, while the list has not been created.
     */
    public int getSelectedCount() {
        return selectedItems != null ? selectedItems.size() : 0;
    }

    /**
     * Handles the three bottom-head buttons by view id; any other id is ignored.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case com.u17.comic.phone.R.id.classify_grid_bottom_head_edit:
                // 开始编辑

                if (UserManager.getCurrentUser() == null) {
                    if (editCallback != null) {
                        editCallback.onLoginRequired();
                    }
                } else {
                    // Taps while already editing do nothing, so prepareEditList runs once per
                    // session and the divider is not inserted twice.
                    if (!editing) {
                        editing = true;
                        // 准备编辑用数组
                        prepareEditList();
                        // A full redraw is needed because every row's view type depends on editing
                        // and the top rows were removed.
                        notifyDataSetChanged();

                        if (editCallback != null) {
                            editCallback.onStateChanged(false);
                        }
                    }
                }
                break;
            case com.u17.comic.phone.R.id.classify_grid_bottom_head_edit_cancel:

                // 取消编辑

                cancelEdit();
                break;
            case com.u17.comic.phone.R.id.classify_grid_bottom_head_edit_complete:
                // 完成编辑

                submitEdit();
                break;
            default:
                break;
        }
    }

    /**
     * A changed selection is only reported, and editing is not switched off on that path. An
     * unchanged one triggers onEditUnchanged and then cancelEdit, which puts the snapshot back.
     */
    public void submitEdit() {
        // 如果选中列表没有改变就不允许修改

        if (hasChanges()) {
            notifySelectedIds();
        } else {
            if (editCallback != null) {
                editCallback.onEditUnchanged();
            }
            cancelEdit();
        }
    }

    /**
     * Example: ids 3 and 5 build "3,5," and the trailing comma is deleted to give "3,5"; an empty
     * selection sends "-1" instead.
     */
    public void notifySelectedIds() {
        StringBuilder selectedIds = new StringBuilder();
        for (int i = 0, size = selectedItems.size(); i < size; i++) {
            ClassifyGridItemBottom tmpItem = selectedItems.get(i);
            selectedIds.append(tmpItem.getCateId() + ",");
        }
        if (TextUtils.isEmpty(selectedIds.toString())) {
            selectedIds = selectedIds.append("-1");
        } else {
            selectedIds = selectedIds.deleteCharAt(selectedIds.length() - 1);
        }
        if (editCallback != null) {
            editCallback.onEditSubmit(selectedIds.toString());
        }
    }
    /**
     * Returns false when editing never began or both lists are empty, and true when their sizes
     * differ. With equal sizes it only checks that every original id is present, so order is
     * ignored: original [3, 5] against selected [5, 3] counts as unchanged, against [5, 7] as
     * changed.
     */
    public boolean hasChanges() {
        if (selectedItems == null || originalBottomItems == null) {
            return false;
        }
        if (selectedItems.size() != originalBottomItems.size()) {
            return true;
        }
        if (selectedItems.isEmpty() || originalBottomItems.isEmpty()) {
            return false;
        }

        int size = selectedItems.size();
        List<Integer> list1 = new ArrayList<>();
        List<Integer> list2 = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            list1.add(selectedItems.get(i).getCateId());
            list2.add(originalBottomItems.get(i).getCateId());
        }

        return !list1.containsAll(list2);
    }

    /**
     * Hands the allItems snapshot back as the item list, so the moves, setLike changes and divider
     * are replaced and the top entries return; selectedItems and originalBottomItems keep their
     * contents until the next edit clears them.
     */
    public void cancelEdit() {
        editing = false;
        setItems(allItems);
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    public void setEditCallback(GridEditCallback callback) {
        this.editCallback = callback;
    }
}
