/*
 * Adds per-item selection and sorting to BaseRecyclerAdapter. Each item's state (unchecked,
 * checked or disabled) lives in checkStates, keyed by the item itself, so T needs consistent
 * equals and hashCode. Every state change goes through updateSelectionState, which recounts the
 * map, derives selectionState for the list as a whole and reports it to OnModeChangeListener, but
 * only in MODE_NORMAL. setMode clears the states and reloads them only when switching to
 * MODE_NORMAL, the one mode in which selectAll and deselectAll act. Sorting uses comparators keyed
 * by sort key.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 选中项的状态: UNCHECKED 或 CHECKED, 不可选时为 DISABLED
 * 整体选中状态的变化通过 OnModeChangeListener 通知
 */
public class SelectionAdapter<T, VM extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<T, VM> {
    private String TAG = SelectionAdapter.class.getSimpleName();
    /**
     * Also what getItemState returns for items missing from checkStates, and the selectionState
     * value when only disabled items remain or no states were loaded.
     */
    public static final  int STATE_NONE = -1;
    public static final int STATE_UNCHECKED = 1;
    public static final int STATE_CHECKED = 2;
    public static final int STATE_DISABLED = 3;

    /**
     * Only in this mode does the listener hear about selection changes and do selectAll and
     * deselectAll act; isEditable tests for it.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    public static final int SORT_NONE = -1;
    public static final int SORT_DEFAULT = 0;
    public static final int SORT_REVERSE = 1;

    public static final int ORDER_DEFAULT = 0;
    public static final int ORDER_ASCENDING = 1;
    public static final int ORDER_DESCENDING = 2;
    public static final int ORDER_MAX = 2;
    //可选中子项存在
    private boolean selectable = true;
    //存储多个选中项状态,当setItems时, 初始化
    protected HashMap<T, Integer> checkStates = new HashMap<>();
    //存储单个的选中项状态
    protected HashMap<T, Integer> selectedItems = new HashMap<>();
    //模式改变 调用外部接口
    private OnModeChangeListener modeListener;

    //选中的项的状态, 事件 模式由此触发
    protected int selectionState = STATE_NONE;
    //当前模式
    protected int mode = MODE_SINGLE;
    //排序方式
    protected int sortKey = SORT_DEFAULT;

    //累加选中项计数
    private int selectedCount = 0;
    //累加未选中项计数
    private int uncheckedCount = 0;
    //累加已禁用项计数
    private int disabledCount = 0;
    //按排序方式存放的比较器
    private SparseArray<Comparator<T>> sortComparators = new SparseArray<Comparator<T>>();

    public SelectionAdapter(Context context) {
        super(context);
    }

    /**
     * 设置数据
     */
    public void setData(List<T> items, SparseArray comparators, HashMap<T, Integer> checkStates) {
        // Items are replaced first and then sorted with the comparator for the current sortKey,
        // which is SORT_DEFAULT unless sortBy changed it. States are loaded last, so the counts
        // reflect the new map.
        super.setItems(items);
        setSortComparators(comparators);
        Comparator comparator = sortComparators.get(sortKey);
        if (comparator != null) {
            Collections.sort(this.items, comparator);
        }
        setCheckStates(checkStates);
    }

    public void setModeListener(OnModeChangeListener modeListener) {
        this.modeListener = modeListener;
    }

    //设置比较器(相关联的实体类的比较方式,如对象的某个属性)
    public void setSortComparators(SparseArray comparators) {
        // Existing comparators are dropped even when the new array is null or empty.
        sortComparators.clear();
        if (!CommonUtil.isEmptySparseArray(comparators)) {
            int len = comparators.size();
            for (int i = 0; i < len; i++) {
                int type = comparators.keyAt(i);
                Comparator<T> comparator = (Comparator<T>) comparators.valueAt(i);
                // Null comparators are skipped, so sortBy with that key later does nothing.
                if (comparator != null) {
                    sortComparators.append(type, comparator);
                }
            }
        }
    }

    //构建checkStates和相关联状态(几种抽象出来的状态) -1,1,2,3
    public void setCheckStates(HashMap<T, Integer> checkStates) {
        if (!CommonUtil.isEmptyMap(this.checkStates)) {
            this.checkStates.clear();
        }

        // A null or empty map clears the states and resets selectionState before the counters
        // are recomputed.
        if (!CommonUtil.isEmptyMap(checkStates)) {
            // The caller's map is copied entry by entry, so later changes to it do not affect this
            // adapter.
            Set<T> items = checkStates.keySet();
            int state;
            for (T item : items) {
                // Each value must be non-null, since it is unboxed to int.
                state = checkStates.get(item);
                this.checkStates.put(item, state);
            }
        } else {
            // updateSelectionState leaves selectionState unchanged when every count is zero, so
            // this reset is what gives an empty map the STATE_NONE result.
            selectionState = STATE_NONE;
        }
        updateSelectionState();
    }
    //当前模式
    public int getMode() {
        return mode;
    }
    //整体选中状态
    public int getSelectionState() {
        return selectionState;
    }
    //获取选中项数目
    public int getSelectedCount() {
        return selectedCount;
    }

    private void updateSelectionState() {
        // Counts are rebuilt from scratch on each call rather than adjusted.
        uncheckedCount = 0;
        disabledCount = 0;
        selectedCount = 0;
        int state;

        if (!CommonUtil.isEmptyMap(checkStates)) {
            Set<T> items = checkStates.keySet();
            for (T item : items) {
                state = checkStates.get(item);
                if (state == STATE_CHECKED) {
                    selectedCount++;
                } else if (state == STATE_UNCHECKED) {
                    uncheckedCount++;
                } else if (state == STATE_DISABLED) {
                    disabledCount++;
                }
            }
        }

        // -1: 只有禁用项, 0: 存在未选中项, 1: 全部选中
        boolean canBeChecked = uncheckedCount != 0;
        // True only when some items are disabled and none is checked or unchecked; for example,
        // two disabled items give -1.
        boolean allChecked = disabledCount > 0 && uncheckedCount == 0 && selectedCount == 0;
        // States checked, checked and disabled count as 2 selected, 0 unchecked and 1 disabled.
        // Neither flag is set, so the third branch gives 1. Any unchecked item gives 0 instead.
        // These -1, 0 and 1 values form their own scale, apart from STATE_CHECKED and the other
        // states. When no branch matches, as with all counts zero, the previous value stays.
        if (allChecked && selectionState != -1) {
            selectionState = -1;
        } else if (canBeChecked && selectionState != 0) {
            selectionState = 0;
        } else if (selectedCount != 0 && uncheckedCount == 0 && selectionState != 1) {
            selectionState = 1;
        }

        // Dispatched on every recount, even when selectionState did not change.
        dispatchModeChanged(selectionState);
    }

    public int getCheckedCount() {
        return selectedCount;
    }

    public int getSortKey() {
        return sortKey;
    }

    @Override
    public void removeItem(T item) {
        super.removeItem(item);
        // Both maps drop the item so it stops counting toward the totals.
        checkStates.remove(item);
        selectedItems.remove(item);
        updateSelectionState();
    }

    @Override
    public void appendItem(T item) {
        // New items start unchecked, so appending always leaves selectionState at 0.
        checkStates.put(item, STATE_UNCHECKED);
        selectedItems.put(item, STATE_UNCHECKED);
        super.appendItem(item);
        updateSelectionState();
    }

    //按如何方式排序
    public void sortBy(int key) {
        List<T> entityList = getItems();
        // Nothing is sorted, and sortKey is unchanged, when the list is empty or no comparators
        // are set.
        if (CommonUtil.isEmptyList(entityList) || CommonUtil.isEmptySparseArray(sortComparators)) {
            return;
        }

        Comparator<T> comparator = sortComparators.get(key);
        if (comparator != null) {
            // Sorts the list from getItems() in place and redraws all rows; sortKey changes only
            // when a comparator exists for key.
            Collections.sort(entityList, comparator);
            notifyDataSetChanged();
            sortKey = key;
        }
    }

    public boolean isEditable() {
        return mode == MODE_NORMAL;
    }

    public int getItemState(T item) {
        // Items missing from checkStates report -1, the STATE_NONE value.
        int state = -1;
        Integer tag = checkStates.get(item);
        if (tag != null) {
            state = tag;
        }
        return state;
    }

    //设置选中方法
    public void setItemChecked(T item, boolean checked) {
        // Unchecking a disabled item makes it a plain unchecked item, the same as
        // setItemEnabled(item, true).
        if (checked) {
            checkStates.put(item, STATE_CHECKED);
        } else {
            checkStates.put(item, STATE_UNCHECKED);
        }
        updateSelectionState();
    }

    public void setItemEnabled(T item, boolean enabled) {
        if (enabled) {
            checkStates.put(item, STATE_UNCHECKED);
        } else {
            checkStates.put(item, STATE_DISABLED);
        }
        updateSelectionState();
    }

    /**
     * 获取已选中的项
     */
    public ArrayList<T> getSelectedItems() {
        // These locals hide the fields of the same names; this selectedItems is a fresh list and
        // leaves the field untouched.
        ArrayList<T> selectedItems = null;
        HashMap<T, Integer> checkStates = this.checkStates;

        List<T> items = getItems();
        if (!CommonUtil.isEmptyMap(checkStates) && !CommonUtil.isEmptyList(items)) {
            selectedItems = new ArrayList<T>();
            int itemsSize = items.size();
            int currentState = -1;

            // Every position in the list is examined. The result is null,
            // not an empty list, when the map or the list is empty.
            for (int i = 0; i < itemsSize; i++) {
                // The result follows list order, not map order; null items and items without a
                // state are skipped.
                T item = items.get(i);
                if (item != null) {
                    Integer tag = checkStates.get(item);
                    if (tag != null) {
                        currentState = tag;
                        if (currentState == STATE_CHECKED) {
                            selectedItems.add(items.get(i));
                        }
                    }
                }
            }
        }
        return selectedItems;
    }
    /**
     * 将所有未选中项设为选中
     */
    public void selectAll() {
        if (isEditable() && mode == MODE_NORMAL && !CommonUtil.isEmptyMap(checkStates)) {
            Set<T> items = checkStates.keySet();
            int currentState = STATE_NONE;
            for (T item : items) {
                currentState = checkStates.get(item);
                // Only unchecked items flip, so disabled items stay disabled; states are recounted
                // before the redraw.
                if (currentState == STATE_UNCHECKED) {
                    checkStates.put(item, STATE_CHECKED);
                }
            }
            updateSelectionState();
            notifyDataSetChanged();
        }
    }
    /**
     * 将所有选中项设为未选中
     */
    public void deselectAll() {
        if (isEditable() && mode == MODE_NORMAL && !CommonUtil.isEmptyMap(checkStates)) {
            Set<T> items = checkStates.keySet();
            int currentState = STATE_NONE;
            for (T item : items) {
                currentState = checkStates.get(item);
                if (currentState == STATE_CHECKED) {
                    checkStates.put(item, STATE_UNCHECKED);
                }
            }
            updateSelectionState();
            notifyDataSetChanged();
        }
    }

    //切换模式
    public void setMode(int mode, HashMap<T, Integer> checkStates) {
        // Asking for the current mode does nothing and keeps the states.
        if (this.mode == mode) {
            return;
        }

        // A mode switch drops all states. Outside MODE_NORMAL the map stays empty, so getItemState
        // returns -1 for every item and getSelectedItems returns null, while the counters keep
        // their last values.
        this.checkStates.clear();
        this.mode = mode;
        if (mode == MODE_NORMAL) {
            setCheckStates(checkStates);
        }
        notifyDataSetChanged();
    }

    public interface OnModeChangeListener {
        //整体选中状态变化时回调
        void onModeChanged(int mode);
    }

    /**
     * The listener receives the selectionState field, and only when the mode is neither
     * MODE_SINGLE nor MODE_MULTI.
     */
    private void dispatchModeChanged(int state) {
        if (mode == MODE_SINGLE || mode == MODE_MULTI) {
            // in these modes, we don't require selection events
            return;
        }

        if (modeListener != null) {
            //选中状态
            modeListener.onModeChanged(selectionState);
        }
    }
    @Override
    public void onBindItem(VM holder, int position) {
    }

    @Override
    public VM onCreateItem(ViewGroup parent, int viewType) {
        return null;
    }

}
