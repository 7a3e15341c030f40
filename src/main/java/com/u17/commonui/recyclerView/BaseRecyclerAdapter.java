/*
 * Generic RecyclerView adapter base that owns a list of items and offers add, remove, replace and
 * lookup helpers that keep the list and the change notifications in step. View creation and
 * binding are left to subclasses through onCreateItem and onBindItem. onCreateViewHolder and
 * onBindViewHolder wrap those hooks: a null holder becomes an EmptyViewHolder that is never bound.
 * Every other holder gets click and long-click handlers and, on KitKat and later with a non-zero
 * animation type, a slide-scale-fade animation that is tracked per item view in animatorMap. The
 * scroll listener field is only stored and returned by this class.
 */
package com.u17.commonui.recyclerView;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.u17.configs.DataTypeUtils;

import app.viewholder.EmptyViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the element type held in items. VH is the holder type that onBindItem receives through an
 * unchecked cast, while the adapter itself is typed on plain RecyclerView.ViewHolder so that
 * EmptyViewHolder can be returned alongside it.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, created empty in the constructor. replaceItems copies elements into it instead
     * of adopting the caller's list. getItems and getDataList hand out this same list, so outside
     * edits to it are not notified.
     */
    protected List<T> items;
    public Context context;
    public BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    public BaseRecyclerAdapter.OnItemLongClickListener itemLongClickListener;
    protected OnRecyclerViewScrollListener scrollListener;

    public static final int MODE_FROM_TOP = 0;
    public static final int MODE_FROM_BOTTOM = 1;
    /**
     * Chooses which animator set animateItem plays: MODE_FROM_BOTTOM (the default) uses
     * createEnterAnimators, MODE_FROM_TOP uses createExitAnimators, and any other value plays
     * nothing.
     */
    public int animationMode = MODE_FROM_BOTTOM;
    /**
     * Running animator per item view, keyed by itemView.hashCode(), so a recycled view that is
     * bound again can find and cancel its unfinished animation.
     */
    protected SparseArray<Animator> animatorMap = new SparseArray<>();


    public OnRecyclerViewScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(OnRecyclerViewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        // items has no initializer, so this check succeeds during construction and every adapter
        // starts with its own empty ArrayList.
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    public int getAnimationMode() {
        return this.animationMode;
    }

    public void setAnimationMode(int animationMode) {
        this.animationMode = animationMode;
    }

    @Override
    public int getItemCount() {
        // Null-safe count; the click guards in onBindViewHolder compare adapter positions against
        // it.
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * May return null, which yields a blank EmptyViewHolder that is skipped at bind time. A
     * non-null result must be a VH, because onBindViewHolder casts it unchecked.
     */
    public abstract RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType);

    /**
     * Called only for holders that are not EmptyViewHolder, after the click handlers are attached
     * and before any item animation starts.
     */
    public abstract void onBindItem(VH holder, int position);

    /**
     * 0 turns item animation off entirely, and 1 is the only value for which the create*Animators
     * methods return animators. The base returns 0, so a subclass must override this to animate.
     */
    public int getAnimationType() {
        return 0;
    }

    public void setItems(List<T> items) {
        this.replaceItems(items, true);
    }

    /**
     * A null list leaves contents and views unchanged, while an empty list clears everything and
     * refreshes. Elements are copied in and the whole set is redrawn with notifyDataSetChanged.
     */
    public void replaceItems(List<T> items, boolean moveToTop) {
        if (items != null) {
            if (!this.items.isEmpty()) {
                this.items.clear();
            }

            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

    }

    public List<T> getItems() {
        return this.items;
    }

    /**
     * 同 getItems：adapter自己持有的数据列表
     */
    public List<T> getDataList() {
        return this.items;
    }

    /**
     * 同 setItems：替换全部数据并刷新
     */
    public void setDataList(List<T> items) {
        setItems(items);
    }

    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for a null list or an out-of-range position, e.g. position
     * 5 on a 5-item list.
     */
    public T getItem(int position) {
        return this.items != null && position >= 0 && position < this.items.size() ? this.items.get(position) : null;
    }

    public boolean isEmpty2() {
        return this.items == null || this.items.size() <= 0;
    }

    /**
     * Only positions below the current size are accepted, so inserting at position == size is
     * ignored here and the end is reached through appendItem. A null item is ignored.
     */
    public void addItem(int position, T item) {
        if (this.items != null && item != null && position < this.items.size()) {
            this.items.add(position, item);
            this.onItemInserted(position);
        }
    }

    public void appendItem(T item) {
        if (this.items != null && item != null) {
            // Index the new item will occupy, read before adding; for a 4-item list it is 4.
            int start = this.items.size();
            this.items.add(item);
            this.onItemInserted(start);
        }
    }

    public void appendItems(List<T> list) {
        if (this.items != null && list != null && !list.isEmpty()) {
            // With 10 existing items and 3 appended, this notifies an inserted range starting at
            // 10 with count 3.
            int start = this.items.size();
            this.items.addAll(list);
            this.onItemRangeInserted(start, list.size());
        }
    }

    public void removeItemAt(int position) {
        if (this.items != null && position < this.items.size()) {
            this.items.remove(position);
            this.onItemRemoved(position);
        }
    }

    public void removeItem(T item) {
        if (this.items != null && item != null) {
            // The index is taken before removal so the notification names the item's old position.
            // List.remove drops only the first element equal to item. This path calls
            // notifyItemRemoved directly, not through onItemRemoved.
            int index = this.indexOfItem(item);
            this.items.remove(item);
            if (index != -1) {
                this.notifyItemRemoved(index);
            }

        }
    }

    /**
     * Searches getItems(), so a subclass that overrides getItems changes what is searched. Returns
     * -1 for a null item or when DataTypeUtils.isEmpty reports the list empty; otherwise it uses
     * List.indexOf, which matches by equals.
     */
    public int indexOfItem(T item) {
        List<T> list = this.getItems();
        return item != null && !DataTypeUtils.isEmpty(list) ? list.indexOf(item) : -1;
    }

    /**
     * removeAll drops every element equal to any element of list, possibly at scattered positions,
     * so the whole data set is refreshed instead of sending per-item removals.
     */
    public void removeItems(List<T> list) {
        if (this.items != null && !this.items.isEmpty()) {
            this.items.removeAll(list);
            this.onDataChanged();
        }
    }

    /**
     * Replaces in place, with null allowed, and reports a single change at position.
     */
    public void setItem(int position, T item) {
        if (this.items != null && position < this.items.size()) {
            this.items.set(position, item);
            this.onItemChanged(position);
        }
    }

    /**
     * Notification hooks used by addItem, appendItem, appendItems, removeItemAt, removeItems and
     * setItem, so overriding one changes what RecyclerView is told on those paths. clearItems and
     * replaceItems call notifyDataSetChanged directly.
     */
    public void onItemInserted(int position) {
        this.notifyItemInserted(position);
    }

    public void onItemRangeInserted(int positionStart, int itemCount) {
        this.notifyItemRangeInserted(positionStart, itemCount);
    }

    public void onItemRemoved(int position) {
        this.notifyItemRemoved(position);
    }

    public void onItemRangeRemoved(int positionStart, int itemCount) {
        this.notifyItemRangeRemoved(positionStart, itemCount);
    }

    public void onItemChanged(int position) {
        this.notifyItemChanged(position);
    }

    public void onItemRangeChanged(int positionStart, int itemCount) {
        this.notifyItemRangeChanged(positionStart, itemCount);
    }

    public void onItemMoved(int fromPosition, int toPosition) {
        this.notifyItemMoved(fromPosition, toPosition);
    }

    public void onDataChanged() {
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener itemInfoClickListener) {
        this.itemClickListener = itemInfoClickListener;
    }

    public void setOnItemLongClickListener(BaseRecyclerAdapter.OnItemLongClickListener itemInfoLongClickListener) {
        this.itemLongClickListener = itemInfoLongClickListener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null from onCreateItem is replaced by an EmptyViewHolder around a blank FrameLayout,
        // so RecyclerView always receives a holder.
        RecyclerView.ViewHolder holder = this.onCreateItem(parent, viewType);
        if (holder == null) {
            holder = new EmptyViewHolder(new FrameLayout(this.context));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // EmptyViewHolder placeholders get no listeners, no binding and no animation.
        if (holder != null && !(holder instanceof EmptyViewHolder)) {
            if (this.itemClickListener != null) {
                // Handlers are set again on every bind, replacing the handler from the previous
                // binding of a recycled view.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // Reports the click to the GrowingIO agent before the adapter's own
                        // handling.
                        VdsAgent.onClick(this,v);
                        // The position is read at click time through getAdapterPosition, not the
                        // bound position, so it stays correct after later inserts or removals.
                        // NO_POSITION (-1) during a pending removal and positions past
                        // getItemCount are dropped.
                        if (BaseRecyclerAdapter.this.getItems() != null && !BaseRecyclerAdapter.this.getItems().isEmpty() && holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < BaseRecyclerAdapter.this.getItemCount()) {
                            BaseRecyclerAdapter.this.itemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                        }

                    }
                });
            }

            if (this.itemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (BaseRecyclerAdapter.this.getItems() != null && !BaseRecyclerAdapter.this.getItems().isEmpty() && holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < BaseRecyclerAdapter.this.getItemCount()) {
                            BaseRecyclerAdapter.this.itemLongClickListener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
                        }

                        // Returning false leaves the long press unconsumed, so the view may still
                        // deliver a normal click afterwards.
                        return false;
                    }
                });
            }

            this.onBindItem((VH) holder, position);
            // Animation runs only on API 19 (KitKat) and above, and only when getAnimationType()
            // is non-zero.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (this.getAnimationType() == 0) {
                    return;
                }

                this.animateItem((VH)holder);
            }

        }
    }

    protected void animateItem(VH holder) {
        AnimatorSet animatorSet;
        Animator prevAnimator;
        // MODE_FROM_BOTTOM uses the enter set and MODE_FROM_TOP the exit set; any other mode does
        // nothing. An earlier entry for the same view is cancelled and dropped before the new
        // one is stored.
        if (this.createEnterAnimators(holder.itemView) != null && this.animationMode == MODE_FROM_BOTTOM) {
            prevAnimator = this.animatorMap.get(holder.itemView.hashCode());
            if (prevAnimator != null) {
                prevAnimator.cancel();
                this.animatorMap.remove(holder.itemView.hashCode());
            }

            animatorSet = new AnimatorSet();
            // createEnterAnimators is called again here, building fresh ObjectAnimators for this
            // set. They all play together for getAnimationDuration() milliseconds.
            animatorSet.playTogether(this.createEnterAnimators(holder.itemView));
            animatorSet.setDuration(this.getAnimationDuration());
            animatorSet.start();
            this.animatorMap.put(holder.itemView.hashCode(), animatorSet);
        } else if (this.createExitAnimators(holder.itemView) != null && this.animationMode == MODE_FROM_TOP) {
            prevAnimator = this.animatorMap.get(holder.itemView.hashCode());
            if (prevAnimator != null) {
                prevAnimator.cancel();
                this.animatorMap.remove(holder.itemView.hashCode());
            }

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(this.createExitAnimators(holder.itemView));
            animatorSet.setDuration(this.getAnimationDuration());
            animatorSet.start();
            this.animatorMap.put(holder.itemView.hashCode(), animatorSet);
        }

    }

    /**
     * Milliseconds for each item's animation set.
     */
    protected int getAnimationDuration() {
        return 300;
    }

    protected Interpolator createInterpolator() {
        if (this.getAnimationType() == 1) {
            return new AccelerateDecelerateInterpolator();
        }
        return new LinearInterpolator();
    }

    protected Animator[] createEnterAnimators(View view) {
        // The view starts half its measured height below its place, using integer division (height
        // 201 gives 100px), at 80% scale and fully transparent. It ends in place at full size and
        // opacity. An unmeasured view has height 0, so only the scale and fade show.
        return this.getAnimationType() == 1 ? new Animator[]{ObjectAnimator.ofFloat(view, "translationY", new float[]{view.getMeasuredHeight() / 2, 0.0F}), ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.8F, 1.0F}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.8F, 1.0F}), ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F})} : null;
    }

    protected Animator[] createExitAnimators(View view) {
        // Same as the enter set, except the view starts half its height above its place (-100px
        // for height 200), so it slides down into position while scaling and fading in.
        return this.getAnimationType() == 1 ? new Animator[]{ObjectAnimator.ofFloat(view, "translationY", new float[]{-view.getMeasuredHeight() / 2, 0.0F}), ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.8F, 1.0F}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.8F, 1.0F}), ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F})} : null;
    }

    /**
     * Receives the item view and its adapter position at click time. It must be set before
     * binding, because handlers are attached only when a listener exists at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Counterpart for long presses. It cannot consume the event, because the adapter's handler
     * always returns false.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
