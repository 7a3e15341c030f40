/*
 * Bridges HeaderFooterAdapter's hooks (onCreateItem, onBindItem, getDataViewType, getDataCount) to
 * the same subclass hooks BaseRecyclerViewAdapter uses. Positions seen by subclasses are therefore
 * data positions. onBindViewHolder handles header positions itself and calls onBindHeader only
 * when shouldBindHeader opts in; all other positions go to the superclass binding. Footer helpers
 * treat the footer as a bottom view, which can show a network error while keeping the loaded
 * content.
 */
package com.u17.commonui.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.u17.commonui.U17Loading.NewU17LoadingLayout;

import java.util.List;

/**
 * 旧列表的Header/Footer Adapter基类，建立在HeaderFooterAdapter之上，钩子方法与BaseRecyclerViewAdapter相同：
 * onCreateItemViewHolder/onBindItemViewHolder/getItemType/getDataItemCount，position均为数据position.
 * 底部View(setBottomView)即footer.
 *
 * @param <T>  数据的类型.
 * @param <VH> ViewHolder类型.
 */
public abstract class HFRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends HeaderFooterAdapter<T, VH> {

    public HFRecyclerViewAdapter(Context context) {
        super(context);
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(VH holder, int position);

    @Override
    public VH onCreateItem(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindItem(VH holder, int dataPosition) {
        onBindItemViewHolder(holder, dataPosition);
    }

    /**
     * 数据position对应的ViewType，默认只有一种；不能与TYPE_HEADER/TYPE_LOADING/TYPE_FOOTER相同.
     */
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public int getDataViewType(int dataPosition) {
        return getItemType(dataPosition);
    }

    /**
     * 数据区的条数(不含header/footer)，默认为数据条数.
     */
    public int getDataItemCount() {
        // Reads the backing list directly. A null list counts as 0 rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getDataCount() {
        return getDataItemCount();
    }

    /**
     * 设置底部View(如底部加载更多).
     */
    public void setBottomView(View bottomView) {
        // The bottom view is stored as the footer.
        setFooterView(bottomView);
    }

    /**
     * 加载下一页出现网络错误时调用，已有内容保留：底部View是加载布局时让它显示网络错误.
     */
    public void showNetworkErrorKeepContent() {
        // Acts only when a footer holder exists and its view is a NewU17LoadingLayout. Any other
        // footer is left unchanged.
        if (footerHolder != null && footerHolder.itemView instanceof NewU17LoadingLayout) {
            ((NewU17LoadingLayout) footerHolder.itemView).showNetworkErrorKeepContent();
        }
    }

    /**
     * 是否在header显示时回调onBindHeader，默认不回调.
     */
    protected boolean shouldBindHeader() {
        return false;
    }

    protected void onBindHeader(RecyclerView.ViewHolder headerHolder) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header bypasses the superclass binding. By default shouldBindHeader is false, so the
        // header view stays as created.
        if (isHeaderPosition(position)) {
            if (shouldBindHeader()) {
                onBindHeader(holder);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * 非0时随滑动方向做item进入动画，即getAnimationType.
     */
    public int getInterpolatorType() {
        return getAnimationType();
    }

    /**
     * 滑动方向改变时调用：OnRecyclerViewScrollListener.DIRECTION_FORWARD(1)从下方进入，DIRECTION_BACKWARD(0)从上方进入.
     */
    public void setAnimationType(int slideDirection) {
        setAnimationMode(slideDirection);
    }

    public void addItems(List<T> list) {
        // Delegates to the base class's appendItems, which handles the range notification.
        appendItems(list);
    }

    public void addItem(T item) {
        appendItem(item);
    }

    /**
     * 数据position处的item刷新.
     */
    public void refreshItem(int position) {
        // The position is a data position, not an adapter position that includes the header.
        onItemChanged(position);
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * header/footer的ViewHolder.
     */
    public static class HFViewHolder extends RecyclerView.ViewHolder {
        /**
         * A concrete holder for header and footer views, needed because RecyclerView.ViewHolder is
         * abstract.
         */
        public HFViewHolder(View itemView) {
            super(itemView);
        }
    }
}
