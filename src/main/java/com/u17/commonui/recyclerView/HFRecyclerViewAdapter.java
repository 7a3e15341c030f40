package com.u17.commonui.recyclerView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 支持一个Header和一个底部View(Footer，如底部加载更多)的Adapter基类.
 * 行的顺序为 header, 数据, footer；子类的position均为数据position.
 *
 * @param <T>  数据的类型.
 * @param <VH> ViewHolder类型.
 */
public abstract class HFRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseRecyclerViewAdapter<T, VH> {
    /**
     * header/footer的ViewType，getItemType不能返回这两个值.
     */
    public static final int TYPE_HEADER = Integer.MIN_VALUE;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    protected RecyclerView.ViewHolder headerHolder;
    protected RecyclerView.ViewHolder footerHolder;

    public HFRecyclerViewAdapter(Context context) {
        super(context);
    }

    /* ------------------------------------------------------ */
    /* header/footer */
    /* ------------------------------------------------------ */

    /**
     * 同一个View再次设置时沿用原来的ViewHolder.
     */
    public void setHeaderView(View headerView) {
        if (headerHolder == null || headerView != headerHolder.itemView) {
            headerHolder = new HFViewHolder(headerView);
        }
    }

    /**
     * 设置底部View（如底部加载更多的LoadingLayout）.
     */
    public void setBottomView(View bottomView) {
        if (footerHolder == null || bottomView != footerHolder.itemView) {
            footerHolder = new HFViewHolder(bottomView);
        }
    }

    public void removeHeaderView() {
        if (headerHolder != null) {
            headerHolder = null;
            notifyDataSetChanged();
        }
    }

    public void removeBottomView() {
        if (footerHolder != null) {
            footerHolder = null;
            notifyDataSetChanged();
        }
    }

    public boolean hasHeader() {
        return headerHolder != null;
    }

    public boolean hasFooter() {
        return footerHolder != null;
    }

    /**
     * 是否在header显示时回调onBindHeader，默认不回调.
     */
    protected boolean shouldBindHeader() {
        return false;
    }

    /**
     * shouldBindHeader为true时，header每次显示都会调用.
     */
    protected void onBindHeader(RecyclerView.ViewHolder headerHolder) {
    }

    public boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFooterPosition(int position) {
        return hasFooter() && position == getItemCount() - 1;
    }

    /**
     * RecyclerView position转为数据position.
     */
    public int toDataPosition(int position) {
        return hasHeader() ? position - 1 : position;
    }

    /* ------------------------------------------------------ */
    /* RecyclerView.Adapter */
    /* ------------------------------------------------------ */

    @Override
    public int getItemCount() {
        return getDataItemCount() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        } else if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        return getItemType(toDataPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return headerHolder;
        } else if (viewType == TYPE_FOOTER) {
            return footerHolder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            if (shouldBindHeader()) {
                onBindHeader(holder);
            }
        } else if (!isFooterPosition(position)) {
            super.onBindViewHolder(holder, toDataPosition(position));
        }
    }

    /**
     * 网格布局中header/footer占满一行.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderPosition(position) || isFooterPosition(position)) {
                        return gridManager.getSpanCount();
                    }
                    return lookup != null ? lookup.getSpanSize(position) : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder == headerHolder || holder == footerHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /**
     * header/footer的ViewHolder.
     */
    public static class HFViewHolder extends RecyclerView.ViewHolder {
        public HFViewHolder(View itemView) {
            super(itemView);
        }
    }
}
