package com.u17.commonui.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import app.viewholder.EmptyViewHolder;

/**
 * 列表Adapter基类：持有数据列表，处理item单击/长按，以及随滑动方向的item进入动画.
 * 子类在onCreateItemViewHolder中创建ViewHolder，在onBindItemViewHolder中绑定数据，
 * 多种item时覆写getItemType.
 *
 * @param <T>  数据的类型.
 * @param <VH> ViewHolder类型.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * item动画的插值器类型：0 不做动画，1 位移+缩放+渐显.
     */
    public static final int INTERPOLATOR_NONE = 0;
    public static final int INTERPOLATOR_SLIDE = 1;

    protected Context context;
    protected List<T> items = new ArrayList<>();
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;
    protected OnRecyclerViewScrollListener scrollListener;
    /**
     * 当前滑动方向（OnRecyclerViewScrollListener.DIRECTION_FORWARD/DIRECTION_BACKWARD），决定item从下方还是上方进入.
     */
    protected int animationType = OnRecyclerViewScrollListener.DIRECTION_FORWARD;
    private SparseArray<Animator> animatorMap = new SparseArray<>();

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /* ------------------------------------------------------ */
    /* 子类实现 */
    /* ------------------------------------------------------ */

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(VH holder, int position);

    /**
     * 数据position对应的ViewType，默认只有一种.
     */
    public int getItemType(int position) {
        return 0;
    }

    /**
     * 数据条数.
     */
    public int getDataItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 插值器类型，非0时随滑动方向做item进入动画（需设置scrollListener）.
     */
    public int getInterpolatorType() {
        return INTERPOLATOR_NONE;
    }

    /* ------------------------------------------------------ */
    /* 数据操作 */
    /* ------------------------------------------------------ */

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        if (list != null && !list.isEmpty()) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addItem(T item) {
        if (item != null) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    public void removeItem(T item) {
        if (item != null && items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    /* ------------------------------------------------------ */
    /* 监听与动画 */
    /* ------------------------------------------------------ */

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public OnRecyclerViewScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(OnRecyclerViewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public int getAnimationType() {
        return animationType;
    }

    /**
     * 滑动方向改变时设置，之后绑定的item按新方向做进入动画.
     */
    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }

    /* ------------------------------------------------------ */
    /* RecyclerView.Adapter */
    /* ------------------------------------------------------ */

    @Override
    public int getItemCount() {
        return getDataItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = onCreateItemViewHolder(parent, viewType);
        // 子类没有创建ViewHolder时用空的FrameLayout占位，绑定时跳过
        return holder != null ? holder : new EmptyViewHolder(new FrameLayout(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || holder instanceof EmptyViewHolder) {
            return;
        }
        bindItemListener(holder, position);
        onBindItemViewHolder((VH) holder, position);
        if (getInterpolatorType() != INTERPOLATOR_NONE && scrollListener != null) {
            animateItem(holder.itemView);
        }
    }

    /**
     * 设置item的单击/长按监听，position为数据position.
     */
    protected void bindItemListener(final RecyclerView.ViewHolder holder, final int position) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(holder.itemView, position);
                    return false;
                }
            });
        }
    }

    /**
     * 向前滑动时item从下方进入，向后滑动时从上方进入；同一个View上一次的动画先取消.
     */
    protected void animateItem(View view) {
        Animator prev = animatorMap.get(view.hashCode());
        if (prev != null) {
            prev.cancel();
            animatorMap.remove(view.hashCode());
        }
        float fromY = animationType == OnRecyclerViewScrollListener.DIRECTION_FORWARD
                ? view.getMeasuredHeight() / 2 : -view.getMeasuredHeight() / 2;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", fromY, 0f),
                ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(300);
        set.start();
        animatorMap.put(view.hashCode(), set);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
