/*
 * Joins several RecyclerView adapters into one list, in the order held by localAdapters. A merged
 * position is resolved to a child adapter and a local position by walking the children and summing
 * their item counts. Each child's view types are renamed to merged numbers unique across all
 * children, so a holder is always created by the child that issued its type. One observer per
 * child shifts that child's change notices into merged positions and reissues them on this
 * adapter. Plain views can be added as a child that shows each view as its own item.
 */
package com.u17.commonui.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerViewMergeAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter {

    /**
     * The order of this list is the order of items in the merged list.
     */
    public ArrayList<LocalAdapter> localAdapters = new ArrayList<>();
    /**
     * The last merged view type handed out; it only grows, so merged types start at 1 and are not
     * reused even after an adapter is removed.
     */
    private int viewTypeCounter = 0;
    /**
     * Keyed by child adapter so that removal can find and unregister the matching observer.
     */
    private HashMap<RecyclerView.Adapter, ForwardingDataSetObserver> forwardingObservers = new HashMap<>();

    private Context context;

    public RecyclerViewMergeAdapter() {
    }


    /**
     * The Context is only passed on to the ViewsAdapter built by addViews; the no-argument
     * constructor leaves it null.
     */
    public RecyclerViewMergeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adds an adapter to the stack at the end of the stack.
     *
     * @param adapter The adapter to add.
     */
    public void addAdapter(T adapter) {
        insertAdapter(localAdapters.size(), adapter);
    }

    /**
     * Inserts an adapter to the stack at a given position
     *
     * @param index   The index location to insert the adapter.
     * @param adapter The adapter to insert.
     */
    public void insertAdapter(int index, T adapter) {
        // Registering the observer makes the child's later change notices reach this adapter; the
        // full refresh is needed because every merged position after the insert point shifts.
        localAdapters.add(index, new LocalAdapter(adapter));

        ForwardingDataSetObserver observer = new ForwardingDataSetObserver(adapter);
        forwardingObservers.put(adapter, observer);
        adapter.registerAdapterDataObserver(observer);

        notifyDataSetChanged();
    }

    /**
     * Removes an adapter from the stack.
     *
     * @param adapter The adapter to remove.
     */
    public void removeAdapter(T adapter) {
        int index = indexOfAdapter(adapter);
        if (index >= 0) {
            removeAdapterAt(index);
        }
    }

    /**
     * Removes the adapter at a given position.
     *
     * @param index The index position of the adapter to remove.
     */
    public void removeAdapterAt(int index) {
        // Out-of-range indexes are ignored. The observer is unregistered before the refresh so the
        // removed child no longer forwards changes.
        if (index >= 0 && index < localAdapters.size()) {
            LocalAdapter localAdapter = localAdapters.remove(index);
            ForwardingDataSetObserver observer = forwardingObservers.get(localAdapter.adapter);
            localAdapter.adapter.unregisterAdapterDataObserver(observer);
            forwardingObservers.remove(localAdapter.adapter);
            notifyDataSetChanged();
        }
    }

    /**
     * Gets the count of adapters added in to the stacking adapter.
     *
     * @return The count of adapters in the adapter stack.
     */
    public int getLocalAdapterCount() {
        return localAdapters.size();
    }

    /**
     * Gets the adapter in the stack at a given position
     *
     * @param index The index position of the adapter to return
     * @return The adapter at the requested index position.
     */
    public T getAdapter(int index) {
        return localAdapters.get(index).adapter;
    }

    /**
     * add a single view
     *
     * @param view The view to add.
     */
    public void addView(View view) {
        // Wraps the view in a one-element list, so it becomes its own one-item child adapter at
        // the end.
        List<View> viewList = new ArrayList<>(1);
        viewList.add(view);
        addViews(viewList);
    }

    public void addViews(List<View> views) {
        // Each call appends a new ViewsAdapter child that shows the views in list order.
        addAdapter((T) new ViewsAdapter(context, views));
    }

    @Override
    public int getItemCount() {
        // The total is summed from every child on each call, so it follows the children's current
        // counts.
        int count = 0;
        for (LocalAdapter localAdapter : localAdapters) {
            count += localAdapter.adapter.getItemCount();
        }
        return count;
    }

    /**
     * Returns the child holding the merged position and writes the offset inside that child into
     * its localPosition field, so callers must read localPosition before another lookup overwrites
     * it. Example: children with 3, 0 and 5 items and target 4 pass the first (end 3) and the
     * empty second (end 3), then match the third (end 8) with localPosition 1. Returns null when
     * the target is at or past the total count.
     */
    public LocalAdapter findLocalAdapter(int targetPosition) {
        int localPositionStart = 0;
        int localPositionEnd = 0;
        LocalAdapter matchedAdapter = null;
        int adapterCount = localAdapters.size();
        for (int i = 0; i < adapterCount; i++) {
            LocalAdapter adapter = localAdapters.get(i);
            localPositionEnd = localPositionStart + adapter.adapter.getItemCount();

            if (targetPosition < localPositionEnd) {
                matchedAdapter = adapter;
                matchedAdapter.localPosition = targetPosition - localPositionStart;
                break;
            } else {
                localPositionStart = localPositionEnd;
            }
        }
        return matchedAdapter;
    }

    @Override
    public long getItemId(int position) {
        // Ids are merged positions, so an item's id changes whenever its position does.
        return position;
    }

    /**
     * Maps the child's own view type to a merged one: a type already seen for that child maps back
     * to its recorded number, and a new one gets the next counter value. Example: child A's type 0
     * becomes 1, then child B's type 0 becomes 2, so the two children never share recycled
     * holders.
     */
    @Override
    public int getItemViewType(int position) {
        LocalAdapter matchedAdapter = findLocalAdapter(position);
        int localViewType = matchedAdapter.adapter.getItemViewType(matchedAdapter.localPosition);

        // containsValue runs first so that the entry scan only happens when a match exists.
        if (matchedAdapter.viewTypeMap.containsValue(localViewType)) {
            for (Map.Entry<Integer, Integer> typeEntry : matchedAdapter.viewTypeMap.entrySet()) {
                if (typeEntry.getValue() == localViewType) {
                    return typeEntry.getKey();
                }
            }
        }
        viewTypeCounter++;
        matchedAdapter.viewTypeMap.put(viewTypeCounter, localViewType);
        return viewTypeCounter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Keys are only added by getItemViewType, so the type is found in the one child that
        // issued it; an unknown type yields null.
        for (LocalAdapter localAdapter : localAdapters) {
            if (localAdapter.viewTypeMap.containsKey(viewType)) {
                int originalViewType = localAdapter.viewTypeMap.get(viewType);
                viewHolder = localAdapter.adapter.onCreateViewHolder(parent, originalViewType);
                return viewHolder;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding goes to the owning child, using the local position that findLocalAdapter has
        // just stored.
        LocalAdapter adapter = findLocalAdapter(position);
        adapter.adapter.onBindViewHolder(holder, adapter.localPosition);
    }

    /**
     * Turns a child's local position into a merged one by adding the item counts of every child
     * before it. Example: children with 3 and 5 items and local position 2 in the second give 5.
     * An adapter not in the stack gives index -1, so the position is returned unchanged.
     */
    private int getOffsetFor(RecyclerView.Adapter adapter, int relativePosition) {
        int adapterBefore = indexOfAdapter(adapter);
        int index = 0;
        for (LocalAdapter localAdapter : localAdapters) {
            if (index >= adapterBefore) {
                break;
            } else {
                relativePosition += localAdapter.adapter.getItemCount();
            }
            index++;
        }
        return relativePosition;
    }

    /**
     * Compares by identity and returns the first matching index, or -1.
     */
    private int indexOfAdapter(RecyclerView.Adapter adapter) {
        for (int i = 0; i < localAdapters.size(); i++) {
            if (localAdapters.get(i).adapter == adapter) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Per-child record that ties an adapter to its view-type map and to its most recent local
     * position.
     */
    public class LocalAdapter {
        /**
         * The local position of the item the last time it was queried.
         */
        public int localPosition = 0;
        /**
         * Map of merged view types to the original view type inside the adapter.
         */
        public Map<Integer, Integer> viewTypeMap = new HashMap<>();
        /**
         * The adapter
         */
        public final T adapter;

        public LocalAdapter(T adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * One per child adapter; reissues that child's change notices on the merged adapter after
     * shifting positions with getOffsetFor.
     */
    private class ForwardingDataSetObserver extends RecyclerView.AdapterDataObserver {

        private RecyclerView.Adapter adapter;

        public ForwardingDataSetObserver(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            // A whole-dataset change in one child refreshes the entire merged list, because no
            // range is given.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            int mergedPositionStart = getOffsetFor(adapter, positionStart);
            super.onItemRangeChanged(mergedPositionStart, itemCount);
            RecyclerViewMergeAdapter.this.notifyItemRangeChanged(mergedPositionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            int mergedPositionStart = getOffsetFor(adapter, positionStart);
            super.onItemRangeInserted(mergedPositionStart, itemCount);
            RecyclerViewMergeAdapter.this.notifyItemRangeInserted(mergedPositionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            int mergedPositionStart = getOffsetFor(adapter, positionStart);
            super.onItemRangeRemoved(mergedPositionStart, itemCount);
            RecyclerViewMergeAdapter.this.notifyItemRangeRemoved(mergedPositionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int mergedFromPosition = getOffsetFor(adapter, fromPosition);
            int mergedToPosition = getOffsetFor(adapter, toPosition);
            // Forwarded as a single notifyItemMoved between the two shifted positions.
            RecyclerViewMergeAdapter.this.notifyItemMoved(mergedFromPosition, mergedToPosition);
        }
    }

    /**
     * Holder that only wraps a prebuilt view.
     */
    public static class ViewsViewHolder extends RecyclerView.ViewHolder {

        public ViewsViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Child adapter that shows a fixed list of prebuilt views, one item per view.
     */
    public static class ViewsAdapter extends RecyclerView.Adapter {

        private List<View> views = null;
        private Context context;

        public ViewsAdapter(Context context, int size) {
            this.context = context;
            views = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                views.add(null);
            }
        }


        public ViewsAdapter(Context context, List<View> views) {
            this.context = context;
            this.views = views;

        }

        @Override
        public int getItemCount() {
            return views.size();
        }

        /**
         * Each position gets its own view type, so onCreateViewHolder can use the type as an index
         * into views, and each view is wrapped by one holder.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewsViewHolder(views.get(viewType));
        }

        /**
         * Nothing to bind: the prebuilt view is itself the content.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public boolean containsView(View view) {
            return views.contains(view);
        }

        protected View newView2(int position, ViewGroup container) {
            throw new RuntimeException("You must override newView()!");
        }
    }
}
