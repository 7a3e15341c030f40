/*
 * Base RecyclerView adapter that keeps a per-item state (unselected, selected or disabled) in a
 * HashMap keyed by the item, so items need consistent equals and hashCode. Every state change ends
 * in updateSelectState, which recounts all states and derives an aggregate selectState. It then
 * passes that value to the listener, but only in modes other than VIEW_MODE_EDIT and
 * SELECT_MODE_MULTI. setDataAndSort is the entry point: it replaces the items, installs
 * comparators keyed by sort mode, sorts by the current mode and restores the states. setEditMode
 * clears the states on each real mode change and reloads them from the given map when entering
 * VIEW_MODE_NORMAL.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.configs.DataTypeUtils;
import com.u17.utils.ULog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 选择适配器基类
 * <p/>
 * 模型对象不用实现任何接口，只需要覆盖好equals方法，可以判断模型对象包含即可
 *
 */
public class BaseSelectableAdapter<T, VM extends RecyclerView.ViewHolder> extends BaseRecyclerViewAdapter<T, VM> {
    /**
     * MODE_NONE serves two roles: it is the "no aggregate state" value of selectState, and it is
     * what getItemState returns for an untracked item.
     */
    public static final int MODE_NONE = -1;
    public static final int STATE_UNSELECTED = 1;   //未选中状态
    public static final int STATE_SELECTED = 2;     //选中状态
    public static final int STATE_DISABLED = 3;    // 置灰状态
    public static final int SORT_DEFAULT = 0;       // 默认排序
    public static final int SORT_ASCENDING = 1;     // 正序
    public static final int SORT_DESCENDING = 2;    // 逆序
    public static final int NO_SORT = -1;
    public static final int VIEW_MODE_NORMAL = 0;   // 普通模式
    public static final int VIEW_MODE_EDIT = 1; //编辑模式
    public static final int SELECT_STATE_NONE = 0;
    public static final int SELECT_STATE_PARTIAL = 1;
    public static final int SELECT_STATE_ALL = 2;
    public static final int SELECT_MODE_MULTI = 2;  //多选模式
    private String tag = BaseSelectableAdapter.class.getSimpleName();
    private SelectStateChangeListener stateListener;    //选择状态改变回调
    private boolean selectable = true;
    //item的状态容器
    protected HashMap<T, Integer> itemStates = new HashMap<>();
    //状态历史容器，编辑模式取消时进行回滚
    protected HashMap<T, Integer> stateHistory = new HashMap<>();
    protected int selectState = MODE_NONE;      //等于-1是为了才有个性化状态初始化
    /**
     * Because the default is VIEW_MODE_EDIT, notifySelectState does not call the listener until
     * the mode is changed.
     */
    protected int mode = VIEW_MODE_EDIT;        //默认为编辑模式
    protected int sortMode = SORT_DEFAULT;

    /**
     * These three counts are rebuilt from itemStates on every updateSelectState rather than
     * adjusted one at a time, so they always match the map.
     */
    private int selectedCount = 0;
    private int unselectedCount = 0;
    private int disabledCount = 0;

    @Override
    public VM onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindItemViewHolder(VM viewHolder, int position) {

    }

    /**
     * 排序类，由子类实现
     */
    private SparseArray<Comparator<T>> sortComparators = new SparseArray<>();

    public BaseSelectableAdapter(Context mContext) {
        super(mContext);
    }

    public void setSelectStateChangeListener(SelectStateChangeListener stateChangeListener) {
        this.stateListener = stateChangeListener;
    }

    /**
     * 初始化数据并且排序，外部如果要初始化数据请调用该方法
     * @param mItems 数据台
     * @param comparators 排序Comparator
     * @param states item状态
     */
    public void setDataAndSort(List<T> mItems, SparseArray<Comparator<T>> comparators,HashMap<T, Integer> states){
        // The items are replaced first so that the sort below runs on the new list. The base list
        // is sorted in place.
        super.setItems(mItems);
        setSortComparators(comparators);
        //按当前排序模式排序，没有对应的Comparator则不排序
        Comparator<T> comparator = sortComparators.get(sortMode);
        // When the current sortMode has no comparator, the list keeps the order the caller gave.
        if (comparator != null) {
            Collections.sort(items, comparator);
        }
        // States are restored after sorting. They are keyed by item, not by position, so the new
        // order does not affect them.
        restoreSelection(states);
    }

    /**
     * 设置排序的Comparator集合
     */
    public void setSortComparators(SparseArray<Comparator<T>> comparators) {
        // The comparators replace the old set rather than merging with it. Null comparators are
        // skipped, so setSortMode later ignores those modes.
        sortComparators.clear();
        if (!DataTypeUtils.isEmpty(comparators)) {
            int size = comparators.size();
            for (int i = 0; i < size; i++) {
                int mode = comparators.keyAt(i);
                Comparator<T> comparator = comparators.valueAt(i);
                if(comparator != null) {
                    sortComparators.append(mode, comparator);
                }
            }
        }
    }

    public void onReset() {

    }

    /**
     * 用指定的state初始化状态容器
     *
     * @param states 状态容器
     */
    public void restoreSelection(HashMap<T, Integer> states) {
        // Old states are always dropped, so the new states never mix with the previous ones.
        if (!DataTypeUtils.isEmpty(itemStates)) {
            itemStates.clear();
        }
        if (!DataTypeUtils.isEmpty(states)) {
            // Entries are copied, so the caller's map itself is not kept. A null state value would
            // throw on unboxing. With an empty map, the counts are reset and selectState goes
            // back to MODE_NONE.
            for (T t : states.keySet()) {
                int state = states.get(t);
                itemStates.put(t, state);
            }
        } else {
            selectState = MODE_NONE;
        }
        updateSelectState();
    }

    public int getMode() {
        return mode;
    }

    public int getSelectState() {
        return selectState;
    }

    /**
     * 获取选择数量
     *
     * @return 数量
     */
    public int getSelectedCount() {
        return selectedCount;
    }

    //获取当前选择状态
    private void updateSelectState() {
        //清空计数
        unselectedCount = 0;
        disabledCount = 0;
        selectedCount = 0;
        if (!DataTypeUtils.isEmpty(itemStates)) {
            for (T obj : itemStates.keySet()) {
                // The map only ever holds ints put by this class, so unboxing here gets a value
                // for each key.
                int state = itemStates.get(obj);
                if (state == STATE_SELECTED) {
                    selectedCount++;
                } else if (state == STATE_UNSELECTED) {
                    unselectedCount++;
                } else if (state == STATE_DISABLED) {
                    disabledCount++;
                }
            }
        }

        // Only disabled items gives MODE_NONE, any unselected item gives SELECT_STATE_NONE, and
        // all non-disabled items selected gives SELECT_STATE_ALL. For example, 2 selected, 1
        // disabled and 0 unselected gives SELECT_STATE_ALL.
        boolean hasNoneSelect = unselectedCount != 0;
        boolean allDisabled = disabledCount > 0 && unselectedCount == 0 && selectedCount == 0;

        //主要应对所有子项禁用的时候特殊处理
        if (allDisabled) {
            if (selectState != MODE_NONE) {
                selectState = MODE_NONE;
            }
        } else if (hasNoneSelect) {     //部分选中状态
            if (selectState != SELECT_STATE_NONE) {
                selectState = SELECT_STATE_NONE;
            }
        } else if (selectedCount != 0 && unselectedCount == 0) {
            if (selectState != SELECT_STATE_ALL) {
                selectState = SELECT_STATE_ALL;
            }
        }
        // With an empty map none of the branches above match, so selectState keeps its earlier
        // value, for example MODE_NONE right after restoreSelection is given no states.
        notifySelectState(selectState);
    }

    public int getSelectedItemCount() {
        return selectedCount;
    }

    private void notifySelectState(int selectState) {
        // The listener receives the field value, not the parameter. It fires only in modes such as
        // VIEW_MODE_NORMAL.
        if (mode != VIEW_MODE_EDIT && mode != SELECT_MODE_MULTI) {
            if (stateListener != null) {
                stateListener.onSelectStateChanged(this.selectState);
            }
        }
    }

    /**
     * 移除条目
     *
     * @param item 移除的条目
     */
    @Override
    public void removeItem(T item) {
        // The item is dropped from both maps so the recount no longer includes it.
        super.removeItem(item);
        itemStates.remove(item);
        stateHistory.remove(item);
        updateSelectState();
    }

    @Override
    public void addItem(T item) {
        // New items start unselected in both the current and the history map, and they are
        // recorded before the base class adds them.
        itemStates.put(item, STATE_UNSELECTED);
        stateHistory.put(item, STATE_UNSELECTED);
        super.addItem(item);
        updateSelectState();
    }

    public int getSortMode() {
        return sortMode;
    }

    /**
     * 切换排序模式
     *
     * @param newMode 新的排序模式
     */
    public void setSortMode(int newMode) {
        // The sort is done in place. sortMode changes only when a comparator exists, so an unknown
        // mode leaves both the order and sortMode unchanged.
        List<T> mItems = getItems();
        if (!DataTypeUtils.isEmpty(mItems) && !DataTypeUtils.isEmpty(sortComparators)) {
            Comparator comparator = sortComparators.get(newMode);
            if (comparator != null) {
                Collections.sort(mItems, comparator);
                ULog.log(tag + " switchSortMode", "newMode:" + newMode + ",comparator:" + comparator.toString());
                // The whole range is refreshed because sorting can move any position.
                notifyItemRangeChanged(0, getItemCount());
                sortMode = newMode;
            }
        }
    }

    public boolean isEditMode() {
        // This returns true only for VIEW_MODE_NORMAL, and selectAll, deselectAll and
        // getSelectedItems base their checks on it.
        return mode == VIEW_MODE_NORMAL;
    }

    /**
     * 获取模型状态
     *
     * @param model 模型
     * @return 返回状态
     */
    public int getItemState(T model) {
        Integer state = itemStates.get(model);
        // Items never given a state report MODE_NONE instead of throwing on unboxing.
        return state != null ? state : MODE_NONE;
    }

    /**
     * 设置某个model的选择状态
     * 请注意，这里不会自动设定历史状态
     *
     * @param model    模型
     * @param selected 是否选中
     */
    public void setItemSelected(T model, boolean selected) {
        if (selected) {
            itemStates.put(model, STATE_SELECTED);
        } else {
            itemStates.put(model, STATE_UNSELECTED);
        }
        updateSelectState();
    }

    /**
     * Enabling always stores unselected, so a selected item that is re-enabled loses its
     * selection.
     */
    public void setItemEnabled(T model, boolean enabled) {
        if (enabled) {
            itemStates.put(model, STATE_UNSELECTED);
        } else {
            itemStates.put(model, STATE_DISABLED);
        }
        updateSelectState();
    }

    /**
     * 获取已经选择的对象列表
     *
     * @return 已选中的model对象
     */
    public ArrayList<T> getSelectedItems() {
        ArrayList<T> result = null;
        HashMap<T, Integer> states = isEditMode() ? itemStates : itemStates;
        List<T> mItems = getItems();
        if (!DataTypeUtils.isEmpty(itemStates) && !DataTypeUtils.isEmpty(mItems)) {
            result = new ArrayList<>();
            int sizeItems = mItems.size();
            Integer state = MODE_NONE;
            // The result follows list order and is null when either the states or the list are
            // empty. Every list position is checked against the states.
            for (int i = 0; i < sizeItems; i++) {
                T item = mItems.get(i);
                if (item != null) {
                    state = itemStates.get(item);
                    // Items missing from the state map have a null state and are skipped.
                    if (state != null && state == STATE_SELECTED) {
                        result.add(mItems.get(i));
                    }
                }
            }
        }
        return result;
    }

    //state=2则为选中状态
    public void selectAll() {
        // This runs only in VIEW_MODE_NORMAL with a non-empty state map. Disabled items stay
        // disabled.
        if (!isEditMode() || mode != VIEW_MODE_NORMAL || DataTypeUtils.isEmpty(itemStates)) {
            return;
        }
        for (T model : itemStates.keySet()) {
            int state = itemStates.get(model);
            if (state == STATE_UNSELECTED) {
                itemStates.put(model, STATE_SELECTED);
            }
        }
        updateSelectState();
        // Every row is rebound so bound views show the new states.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void deselectAll() {
        if (!isEditMode() || mode != VIEW_MODE_NORMAL || DataTypeUtils.isEmpty(itemStates)) {
            return;
        }

        // Only selected items flip to unselected. Disabled items are left untouched.
        for (T model : itemStates.keySet()) {
            int state = itemStates.get(model);
            if (state == STATE_SELECTED) {
                itemStates.put(model, STATE_UNSELECTED);
            }
        }
        updateSelectState();
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * 切换浏览-编辑模式
     *
     * @param newMode 新的model
     */
    public void setEditMode(int newMode, HashMap<T, Integer> selectedItemStates) {
        //模式没有变化
        if (mode == newMode) {
            return;
        }
        // The current states are cleared on every real mode change, while stateHistory is kept.
        itemStates.clear();
        mode = newMode;
        if (mode == VIEW_MODE_NORMAL) {     //进入编辑模式
            // Entering VIEW_MODE_NORMAL reloads the states from the argument. Other modes leave
            // the map empty, so the recount finds zero counts and keeps selectState as it was.
            restoreSelection(selectedItemStates);
        } else {
            updateSelectState();
        }
        // Every row is rebound so each one redraws for the new mode.
        notifyItemRangeChanged(0, getItemCount());
    }

    public interface SelectStateChangeListener {
        /**
         * Receives the aggregate value computed by updateSelectState, such as MODE_NONE,
         * SELECT_STATE_NONE or SELECT_STATE_ALL.
         */
        void onSelectStateChanged(int selectState);
    }
}
