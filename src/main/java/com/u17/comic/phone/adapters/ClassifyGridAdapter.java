/*
 * Drives a category grid in a RecyclerView with a normal mode and an edit mode. In normal mode,
 * top and bottom category items are bound with images, bottom items not marked liked get a mask,
 * and taps go to the item click listener. Pressing the edit button in the bottom head, which works
 * only for a logged-in user, snapshots the list. It then inserts a below-head row before the first
 * unliked bottom item, drops the top items and rebinds. While editing, taps move bottom items
 * between the liked block and the selected block at the end of the list, gated by a shared click
 * timestamp and a selection cap. Complete either reports a comma-separated id string or, when
 * nothing changed, restores the snapshot as cancel does.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.fragments.ClassifyGridFragment;
import com.u17.comic.phone.viewholders.ClassifyGridBaseViewHolder;
import com.u17.comic.phone.viewholders.ClassifyGridBelowHeadViewHolder;
import com.u17.comic.phone.viewholders.ClassifyGridBottomHeadViewHolder;
import com.u17.comic.phone.viewholders.ClassifyGridBottomItemViewHolder;
import com.u17.comic.phone.viewholders.ClassifyGridTopItemViewHolder;
import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.entitys.ClassifyGridItem;
import com.u17.loader.entitys.ClassifyGridItemBottom;
import com.u17.loader.entitys.ClassifyGridItemTop;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分类的适配器
 */
public class ClassifyGridAdapter extends BaseRecyclerViewAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Pixel heights fixed once in the constructor from the screen width; every top or bottom row's
     * layout height and image request size use them.
     */
    private int topImageHeight;
    private int bottomImageHeight;

    /**
     * 顶部的item
     */
    private List<ClassifyGridItemTop> topItems;

    /**
     * 底部的item
     */
    private List<ClassifyGridItemBottom> bottomItems;

    /**
     * item图片边长
     */
    private int imageSide;

    /**
     * 是否处于编辑模式
     */
    private boolean editMode;

    /**
     * 在编辑模式中,已选择的item
     */
    private List<ClassifyGridItemBottom> selectedItems;

    /**
     * 编辑模式前的分类，用于取消操作使用
     */
    private List<ClassifyGridItem> originalItems;

    /**
     * 编辑模式前的所有已选择item，用于判断在编辑前后是否有变化
     */
    private List<ClassifyGridItemBottom> originalSelectedItems;

    /**
     * item点击事件监听器
     */
    private OnNoAdjustItemClickListener itemClickListener2;

    /**
     * ui变化监听器
     */
    private OnUiChangeInterface uiChangeListener;

    /**
     * 上一次点击的时间,用于忽略300毫秒内的重复点击
     */
    private long lastClickTime;

    /**
     * The two heights must be computed after super(context), because the compute methods read the
     * base class's context.
     */
    public ClassifyGridAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);

        Resources resources = context.getResources();
        imageSide = resources.getDimensionPixelOffset(R.dimen.classify_grid_item_image_side);

        topImageHeight = computeTopImageHeight();
        bottomImageHeight = computeBottomImageHeight();

        // Starting with empty lists means these getters return null only if a setter is given
        // null.
        topItems = new ArrayList<ClassifyGridItemTop>();
        bottomItems = new ArrayList<ClassifyGridItemBottom>();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Only flips the flag: unlike the edit button path in onClick, it neither snapshots the list
     * nor notifies, so callers must rebind themselves.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * The type comes from the item and depends on editMode, so the same item can map to a
     * different holder once the mode flips; non-positive results are reported as 0.
     */
    @Override
    public int getItemType(int position) {
        Object obj = getItem(position);

        // Every entry of the list must be a ClassifyGridItem, or this cast throws.
        ClassifyGridItem item = (ClassifyGridItem) obj;
        if (item.getType(editMode) > 0)
            return item.getType(editMode);
        else
            return 0;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ClassifyGridBaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * 进入编辑模式的时候调用
     */
    private void snapshotSelection() {
        // The three lists are reused across edit sessions, cleared rather than replaced, so
        // earlier references see the new contents.
        if (selectedItems == null)
            selectedItems = new ArrayList<ClassifyGridItemBottom>();
        else
            selectedItems.clear();
        if (originalItems == null)
            originalItems = new ArrayList<ClassifyGridItem>();
        else
            originalItems.clear();
        if (originalSelectedItems == null)
            originalSelectedItems = new ArrayList<ClassifyGridItemBottom>();
        else
            originalSelectedItems.clear();

        // Index of the first unliked bottom item, or -1 if none; it decides where the below-head
        // row goes.
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            // originalItems holds copies, so setLike calls on the live items during editing never
            // reach the snapshot that cancelEdit restores; items whose copy is null are left out
            // of it.
            ClassifyGridItem item = ((ClassifyGridItem) items.get(i)).getCopy();
            if (item != null)
                originalItems.add(item);

            // selectedItems takes the live object so later taps and remove calls match by the
            // displayed item, while originalSelectedItems keeps copies for hasSelectionChanged.
            item = (ClassifyGridItem) items.get(i);
            if ((item instanceof ClassifyGridItemBottom) && !((ClassifyGridItemBottom) item).isLike()) {
                if (index < 0)
                    index = i;
                selectedItems.add((ClassifyGridItemBottom) item);
                originalSelectedItems.add(((ClassifyGridItemBottom) item).getCopy());
            }
        }
        // Example: [top, top, bottomHead, likedA, B, C] with B and C unliked gives index 4, so the
        // row goes in at 4; after the top items are removed the list is [bottomHead, likedA,
        // belowHead, B, C].
        if (index > 0)
            items.add(index, new ClassifyGridItem(ClassifyGridItem.TYPEBELOWHEAD));
        else
            items.add(new ClassifyGridItem(ClassifyGridItem.TYPEBELOWHEAD));

        // Top items are removed only after the insertion, so the index found above still points
        // into the unshrunk list.
        Iterator<ClassifyGridItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            ClassifyGridItem item = iterator.next();
            if (item instanceof ClassifyGridItemTop) {
                iterator.remove();
            }
        }
    }

    /**
     * Bottom and below items share one layout and holder class; an unmatched type yields null,
     * which bindItem tolerates by returning early.
     */
    public ClassifyGridBaseViewHolder createItemViewHolder(ViewGroup parent, int type) {
        ClassifyGridBaseViewHolder holder = null;
        if (type == ClassifyGridItem.TYPETOPITEM) {
            View view = inflater.inflate(R.layout.classify_grid_item_top, parent, false);
            holder = new ClassifyGridTopItemViewHolder(view);
        } else if (type == ClassifyGridItem.TYPEBOTTOMHEAD) {
            View view = inflater.inflate(R.layout.classify_grid_bottom_head, parent, false);
            holder = new ClassifyGridBottomHeadViewHolder(view);
        } else if (type == ClassifyGridItem.TYPEBOTTOMITEM || type == ClassifyGridItem.TYPEBELOWITEM) {
            View view = inflater.inflate(R.layout.classify_grid_item_bottom, parent, false);
            holder = new ClassifyGridBottomItemViewHolder(view);
        } else if (type == ClassifyGridItem.TYPEBELOWHEAD) {
            View view = inflater.inflate(R.layout.classify_grid_below_head, parent, false);
            holder = new ClassifyGridBelowHeadViewHolder(view);
        }
        return holder;
    }

    /**
     * Each branch re-reads the item's type; below-head rows match no branch and are left as
     * inflated.
     */
    public void bindItem(ClassifyGridBaseViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            return;
        }

        if (getItemType(position) == ClassifyGridItem.TYPETOPITEM) {
            bindTopItem((ClassifyGridTopItemViewHolder) viewHolder, (ClassifyGridItem) getItem(position));
        } else if (getItemType(position) == ClassifyGridItem.TYPEBOTTOMHEAD) {
            bindBottomHead((ClassifyGridBottomHeadViewHolder) viewHolder, position);
        } else if (getItemType(position) == ClassifyGridItem.TYPEBOTTOMITEM) {
            bindBottomItem((ClassifyGridBottomItemViewHolder) viewHolder, (ClassifyGridItem) getItem(position));
        } else if (getItemType(position) == ClassifyGridItem.TYPEBELOWITEM) {
            bindBelowItem((ClassifyGridBottomItemViewHolder) viewHolder, (ClassifyGridItem) getItem(position));
        }
    }


    /**
     * 绑定顶部item数据
     *
     * @param viewHolder 顶部viewholder
     * @param obj        顶部item实体对象
     */
    private void bindTopItem(ClassifyGridTopItemViewHolder viewHolder, ClassifyGridItem obj) {
        if (obj == null || !(obj instanceof ClassifyGridItemTop)) {
            return;
        }
        final ClassifyGridItemTop topItem = (ClassifyGridItemTop) obj;
        // The height is set on the layout params before the image loads, so recycled holders keep
        // a uniform size.
        viewHolder.layout.getLayoutParams().height = topImageHeight;
        // The name-method result is used when non-empty; otherwise the item's cover URL is loaded.
        String resUrl = ContextUtil.invokeNameMethod(topItem);
        if (TextUtils.isEmpty(resUrl)) {
            resUrl = topItem.getCover();
        }
        ImageRequest request = new ImageRequest(resUrl, topImageHeight, "/comicphone/cache/static");
        AbstractDraweeController controller = U17App.getInstance().getU17DraweeController().setImageRequest(request)
                .setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
        viewHolder.image.setController(controller);
        // The listener is cleared explicitly so a recycled holder does not keep a click handler
        // from an earlier bind.
        if (editMode) {   //如果处于编辑模式
            viewHolder.itemView.setOnClickListener(null);
        } else {   //不处于编辑模式
            if (itemClickListener2 != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener2.onItemClick(topItem);
                    }
                });
            } else {
                viewHolder.itemView.setOnClickListener(null);
            }

        }

    }

    /**
     * 绑定分类的头部item数据
     *
     * @param viewHolder 底部分类头部的viewholder
     * @param position   item位置下标
     */
    private void bindBottomHead(ClassifyGridBottomHeadViewHolder viewHolder, int position) {
        if (editMode) {
            viewHolder.editCompleteView.setVisibility(View.VISIBLE);
            viewHolder.editCancelView.setVisibility(View.VISIBLE);
            viewHolder.editView.setVisibility(View.GONE);

            // An analytics event is sent every time this head is bound in edit mode, not once per
            // edit session.
            MobclickAgent.onEvent(U17AppCfg.getContext(),"classify_grid_edit_V3");
        } else {
            viewHolder.editCompleteView.setVisibility(View.GONE);
            viewHolder.editCancelView.setVisibility(View.GONE);
            viewHolder.editView.setVisibility(View.VISIBLE);
        }
        // All three buttons route to this adapter's onClick, which tells them apart by view id.
        viewHolder.editView.setOnClickListener(this);
        viewHolder.editCompleteView.setOnClickListener(this);
        viewHolder.editCancelView.setOnClickListener(this);
        viewHolder.layout.setTag(new Object());
    }

    private void bindBelowItem(ClassifyGridBottomItemViewHolder viewHolder, ClassifyGridItem obj) {
        if (obj == null || !(obj instanceof ClassifyGridItemBottom)) {
            return;
        }
        final ClassifyGridItemBottom bottomItem = (ClassifyGridItemBottom) obj;
        bindBottomItemData(viewHolder, bottomItem);
    }

    /**
     * 绑定分类底部的item数据
     *
     * @param viewHolder 底部item的viewholder
     * @param obj        数据对象
     */
    private void bindBottomItem(final ClassifyGridBottomItemViewHolder viewHolder, ClassifyGridItem obj) {
        if (obj == null || !(obj instanceof ClassifyGridItemBottom)) {
            return;
        }
        final ClassifyGridItemBottom bottomItem = (ClassifyGridItemBottom) obj;
        bindBottomItemData(viewHolder, bottomItem);
    }

    /**
     * 底部item itemview的数据绑定
     *
     * @param viewHolder  itemview的viewholder
     * @param bottomItem 底部的item数据
     */
    private void bindBottomItemData(final ClassifyGridBottomItemViewHolder viewHolder, final ClassifyGridItemBottom bottomItem) {
        viewHolder.layout.getLayoutParams().height = bottomImageHeight;
        if (editMode) {
            // Position 3 is special-cased here by tagging the image.
            if (viewHolder.getAdapterPosition() == 3)
                viewHolder.image.setTag(new Object());
            // The normal-mode mask is hidden so every editable item looks alike while editing.
            viewHolder.mask.setVisibility(View.GONE);
            if (bottomItem.isCanEdit()) {     //可以编辑的,即可以进行添加或者移除
                viewHolder.adjustTag.setVisibility(View.VISIBLE);
                // A liked item shows "-"; tapping it unlikes it and moves it into the selected
                // block at the end of the list.
                if (bottomItem.isLike()) {
                    viewHolder.adjustTag.setText("-");
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // lastClickTime is one field shared by all items, so a second tap
                            // anywhere within 300 ms is ignored.
                            long time = System.currentTimeMillis();
                            if (time - lastClickTime <= 300)
                                return;
                            lastClickTime = time;
                            if (canSelectMore()) {
                                bottomItem.setLike(false);
                                selectedItems.add(bottomItem);
                                // Removing and re-adding moves the item to the last position, the
                                // end of the selected block.
                                getItems().remove(bottomItem);
                                getItems().add(bottomItem);
                                // The holder is moved to the last row and then rebound, so its tag
                                // flips from "-" to "+" and its listener is replaced.
                                notifyItemMoved(viewHolder.getAdapterPosition(), getItemCount() - 1);
                                notifyItemChanged(getItemCount() - 1);

                                if (uiChangeListener != null) {
                                    uiChangeListener.onEditModeChanged(true);
                                }
                            } else if (uiChangeListener != null) {
                                uiChangeListener.onSelectionLimitReached();
                            }
                        }
                    });
                } else {
                    // An unliked item shows "+"; tapping it likes it and puts it back at the end
                    // of the liked block.
                    viewHolder.adjustTag.setText("+");
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long time = System.currentTimeMillis();
                            if (time - lastClickTime <= 300)
                                return;
                            lastClickTime = time;
                            bottomItem.setLike(true);
                            getItems().remove(bottomItem);
                            selectedItems.remove(bottomItem);
                            // Inserts just before the below-head row. Example: [bottomHead, A,
                            // belowHead, B, C] with selected [B, C]; tapping C removes it, leaving
                            // size 4 with one selected item, so it goes in at 4 - 1 - 1 = 2,
                            // giving [bottomHead, A, C, belowHead, B].
                            getItems().add(items.size() - selectedItems.size() - 1, bottomItem);
                            notifyItemMoved(viewHolder.getAdapterPosition(), getItemCount() - 1 - selectedItems.size() - 1);
                            notifyItemChanged(getItemCount() - 1 - selectedItems.size() - 1);
                        }
                    });
                }
            } else { //不能编辑
                viewHolder.adjustTag.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(null);
            }
        } else {
            // In normal mode only unliked items are masked.
            viewHolder.adjustTag.setVisibility(View.GONE);
            if (bottomItem.isLike()) {   //是用户喜欢的
                viewHolder.mask.setVisibility(View.GONE);
            } else {
                viewHolder.mask.setVisibility(View.VISIBLE);
            }
            if (itemClickListener2 != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener2.onItemClick(bottomItem);
                    }
                });
            } else {
                viewHolder.itemView.setOnClickListener(null);
            }
        }

        // Text and image are bound in both modes, after the click handling.
        viewHolder.text.setText(bottomItem.getSortName());
        String resUrl = ContextUtil.invokeNameMethod(bottomItem);
        if (TextUtils.isEmpty(resUrl)) {
            resUrl = bottomItem.getCover();
        }
        ImageRequest request = new ImageRequest(resUrl, bottomImageHeight, "/comicphone/cache/static");
        AbstractDraweeController controller = U17App.getInstance().getU17DraweeController().setImageRequest(request)
                .setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
        viewHolder.image.setController(controller);
    }

    /**
     * Adding is allowed only in edit mode, and only while fewer than maxSelectCount items are
     * selected.
     */
    private boolean canSelectMore() {
        // The limit is read from ClassifyGridFragment.maxSelectCount; when it is reached, the "-"
        // tap reports onSelectionLimitReached instead of moving.
        return editMode && selectedItems.size() < ClassifyGridFragment.maxSelectCount;
    }

    // 按屏幕宽度和网格列宽计算图片高度
    private int computeBottomImageHeight() {
        // The 5dp on each side is taken from the screen width first. Both height methods run from
        // the constructor after super(context) and read super.context, not the constructor argument.
        double width = ContextUtil.getScreenWidth(super.context) - ContextUtil.dipToPx(super.context, 5.0F) * 2;
        // The width is split into spanCount / 2 equal parts, divided by a fixed ratio, and 30dp is
        // added. Example at 3x density on a 1080 px screen with spanCount 6: 1080 - 30 = 1050,
        // 1050 / 3 = 350, then that is divided by the ratio and 90 px added.
        return (int) (width / (ClassifyGridFragment.spanCount / 2.0) / 1.3321385902031062) + ContextUtil.dipToPx(super.context, 30.0F);
    }

    private int computeTopImageHeight() {
        double width = ContextUtil.getScreenWidth(super.context) - ContextUtil.dipToPx(super.context, 5.0F) * 2;
        // Same inset width, split into spanCount / 3 parts and divided by a different fixed ratio,
        // with no extra padding.
        return (int) (width / (ClassifyGridFragment.spanCount / 3.0) / 2.0348837209302326);
    }

    /**
     * Only stores the reference; binding reads the base adapter's items, not this list.
     */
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
     * Returns 0 before the first edit session, since the list is created in snapshotSelection.
     */
    public int getSelectedCount() {
        return selectedItems != null ? selectedItems.size() : 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classify_grid_bottom_head_edit:
                // Without a current user the edit button only asks the listener for login and
                // leaves the mode unchanged.
                if (U17UserCfg.getCurrentUser() == null) {
                    if (uiChangeListener != null)
                        uiChangeListener.onLoginRequired();
                } else {
                    // A repeat press while already editing does nothing, so the snapshot is not
                    // retaken midway.
                    if (!editMode) {
                        editMode = true;
                        // The snapshot must reshape the list before notifyDataSetChanged so the
                        // rebind sees the edit-mode rows.
                        snapshotSelection();
                        notifyDataSetChanged();
                        if (uiChangeListener != null)
                            uiChangeListener.onEditModeChanged(false);
                    }
                }
                break;
            case R.id.classify_grid_bottom_head_edit_complete:
                submitEdit();
                break;
            case R.id.classify_grid_bottom_head_edit_cancel:
                cancelEdit();
                break;
        }
    }

    /**
     * 提交编辑
     */
    public void submitEdit() {
        // When the selection changed, the id string is reported but this method does not leave
        // edit mode; when it is unchanged, the snapshot is restored.
        if (hasSelectionChanged()) {
            saveSelection();
        } else {   //编辑过程中未有分类的变化
            if (uiChangeListener != null)
                uiChangeListener.onSelectionUnchanged();
            cancelEdit();
        }
    }

    /**
     * 提交分类编辑
     */
    public void saveSelection() {
        // Assumes an edit session has started, since selectedItems is created in
        // snapshotSelection. Example: ids 4 and 9 build "4,9," and the trailing comma is dropped,
        // giving "4,9"; an empty selection sends "-1".
        StringBuilder cateBuilder = new StringBuilder();
        int count = selectedItems.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                cateBuilder.append(selectedItems.get(i).getCateId() + ",");
            }
        }
        if (TextUtils.isEmpty(cateBuilder.toString())) {
            cateBuilder.append("-1");
        } else {
            cateBuilder.deleteCharAt(cateBuilder.length() - 1);
        }
        if (uiChangeListener != null) {
            uiChangeListener.onSelectionSaved(cateBuilder.toString());
        }
    }

    /**
     * 是否有分类的变化
     *
     * @return true--有变化  false--没有变化
     */
    public boolean hasSelectionChanged() {
        // Before any edit session the lists are null, which counts as unchanged.
        if (selectedItems == null || originalSelectedItems == null) {
            return false;
        }
        if (selectedItems.size() != originalSelectedItems.size()) {
            return true;
        }
        if (selectedItems.isEmpty() || originalSelectedItems.isEmpty()) {
            return false;
        }
        int count = selectedItems.size();
        ArrayList<Integer> current = new ArrayList<>();
        ArrayList<Integer> origin = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            current.add(selectedItems.get(i).getCateId());
            origin.add(originalSelectedItems.get(i).getCateId());
        }
        // The comparison ignores order, so [3, 5] against [5, 3] counts as unchanged.
        return !current.containsAll(origin);
    }

    /**
     * 取消编辑
     */
    public void cancelEdit() {
        // The restored list is the copy taken before the top items were removed, so they return
        // with their pre-edit like states.
        editMode = false;
        setItems(originalItems);
        notifyDataSetChanged();
    }

    /**
     * 设置点击监听
     *
     * @param listener 点击监听器
     */
    public void setItemClickListener(OnNoAdjustItemClickListener listener) {
        itemClickListener2 = listener;
    }

    /**
     * 设置ui状态变更监听
     *
     * @param listener ui变更监听
     */
    public void setUiChangeListener(OnUiChangeInterface listener) {
        uiChangeListener = listener;
    }

    /**
     * Receives top or bottom items, and only in normal mode, since binding clears the listeners
     * while editing.
     */
    public interface OnNoAdjustItemClickListener {
        void onItemClick(ClassifyGridItem item);
    }

    /**
     * Optional: every call site in this adapter checks for a null listener first.
     */
    public interface OnUiChangeInterface {

        /**
         * 进入编辑模式或者在编辑中添加了分类时调用
         *
         * @param isInEditMode true--编辑中添加了分类  false--刚进入编辑模式
         */
        void onEditModeChanged(boolean isInEditMode);

        /**
         * 已选分类达到上限时调用
         */
        void onSelectionLimitReached();

        /**
         * 保存分类选择时调用
         *
         * @param cate 分类
         */
        void onSelectionSaved(String cate);

        /**
         * 编辑前后无变化
         */
        void onSelectionUnchanged();

        /**
         * 未登录时调用
         */
        void onLoginRequired();
    }
}
