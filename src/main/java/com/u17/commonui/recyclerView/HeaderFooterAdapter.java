/*
 * Wraps the base adapter's data list with up to three optional extra rows: a header before the
 * data, and a loading row and a footer after it. It also translates between data positions and
 * RecyclerView adapter positions. Each extra is one pre-built holder that onCreateViewHolder hands
 * straight back under a reserved view type. Data rows are created, typed and bound through the
 * abstract onCreateItem, getDataViewType and onBindItem. Change callbacks from the base class
 * arrive in data positions and are shifted past the header before RecyclerView is notified. The
 * extrasEnabled flag hides all three extras at once without dropping their holders.
 */
package com.u17.commonui.recyclerView;

import app.viewholder.EmptyViewHolder;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 支持Header/Footer的Adapter基类.
 *
 * @param <T>  数据的类型.
 * @param <VH> ViewHolder类型.
 */
public abstract class HeaderFooterAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<T, VH> {


    /**
     * Reserved view types sit at the bottom of the int range so they stay clear of the types
     * getDataViewType returns. getItemViewType checks header, loading and footer in that order
     * before asking for a data type.
     */
    public static final int TYPE_HEADER = Integer.MIN_VALUE;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
    public static final int TYPE_LOADING = Integer.MIN_VALUE + 1;

    /**
     * header布局View对应的ViewHolder.
     */
    protected RecyclerView.ViewHolder headerHolder;
    /**
     * A non-null holder counts as present while extrasEnabled is true, and it adds one row to
     * getItemCount.
     */
    protected RecyclerView.ViewHolder footerHolder;
    protected RecyclerView.ViewHolder loadingHolder;


    /**
     * When false, hasHeader, hasLoading and hasFooter all report false, so the extras vanish from
     * counts and positions while their holders are kept. Changing it sends no notification by
     * itself.
     */
    protected boolean extrasEnabled = true;

    public HeaderFooterAdapter(Context context) {
        super(context);
    }

    /**
     * Wraps the view in a new holder only when it differs from the current one, so passing the
     * same view again keeps the existing holder. No notification is sent, so the caller must
     * report the inserted or changed row; the loading and footer setters below follow the same
     * rule.
     */
    public void setHeaderView(View headerView) {
        if (headerHolder == null || headerView != headerHolder.itemView)
            headerHolder = new HeaderFooterViewHolder(headerView);
    }

    public void setLoadingView(View loadingView) {
        if (loadingHolder == null || loadingView != loadingHolder.itemView)
            loadingHolder = new HeaderFooterViewHolder(loadingView);
    }

    public void setFooterView(View footerView) {
        if (footerHolder == null || footerView != footerHolder.itemView)
            footerHolder = new HeaderFooterViewHolder(footerView);
    }

    /**
     * Returns the adapter position of the final row, whatever kind it is, and -1 when the adapter
     * is empty.
     */
    public int getLastIndex() {
        return getItemCount() - 1;
    }

    /**
     * The header always sits at adapter position 0, so its removal is reported there; nothing is
     * reported when no header holder is set.
     */
    public void removeHeaderView() {
        if (headerHolder != null) {
            headerHolder = null;
            notifyItemRemoved(0);
        }
    }

    /**
     * Runs after clearing the holder, so getItemCount already excludes the loading row. Example: a
     * header, 3 data items and a footer leave a count of 5; stepping back over the footer gives 4,
     * the old loading position (1 + 3).
     */
    public void removeLoadingView() {
        if (loadingHolder != null) {
            loadingHolder = null;
            int pos = getItemCount();
            if (hasFooter()) pos--;
            notifyItemRemoved(pos);
        }
    }

    /**
     * The result is an adapter position, not a data index, because the header is not subtracted.
     * Example: a header, 3 items, a loading row and a footer give 6 rows, so 5 minus footer minus
     * loading is 3, the last data row; with no rows at all the result is -1.
     */
    public int getLastDataPosition() {
        int indexLast = getItemCount() - 1;
        if (hasFooter()) {
            indexLast--;
        }
        if (hasLoading()) {
            indexLast--;
        }
        return indexLast;
    }

    /**
     * The count is read after the footer holder is cleared, so it equals the footer's old position
     * in the last row.
     */
    public void removeFooterView() {
        if (footerHolder != null) {
            footerHolder = null;
            int pos = getItemCount();
            notifyItemRemoved(pos);
        }
    }

    public void notifyHeaderChanged() {
        notifyItemChanged(0);
    }

    /**
     * Assumes the loading row exists: it sits just before the footer when there is one, and
     * otherwise in the last row.
     */
    public void notifyLoadingChanged() {
        int pos = getItemCount() - 1;
        if (hasFooter()) pos--;
        notifyItemChanged(pos);
    }

    public void notifyFooterChanged() {
        notifyItemChanged(getItemCount() - 1);
    }


    public boolean isHeaderPosition(int adapterPosition) {
        return hasHeader() && adapterPosition == 0;
    }

    /**
     * The loading row follows the data rows, so its position is the data count, plus one when a
     * header exists. The footer comes one further when a loading row is also present.
     */
    public boolean isLoadingPosition(int adapterPosition) {
        return hasLoading() && adapterPosition == getDataCount() + (hasHeader() ? 1 : 0);
    }

    public boolean isFooterPosition(int adapterPosition) {
        return hasFooter() && adapterPosition == getDataCount() + (hasHeader() ? 1 : 0) + (hasLoading() ? 1 : 0);
    }


    /**
     * The header is the only extra before the data, so converting between data and adapter
     * positions shifts by exactly one or zero. Example: with a header, adapter position 3 is data
     * index 2.
     */
    public int toDataPosition(int adapterPosition) {
        return adapterPosition - (hasHeader() ? 1 : 0);
    }

    public int toAdapterPosition(int dataPosition) {
        return dataPosition + (hasHeader() ? 1 : 0);
    }

    /* ------------------------------------------------------ */
    /* 动态数据操作,位置变化通知转换 */
    /* ------------------------------------------------------ */

    @Override
    public void appendItems(List<T> items) {
        // Items are added in place to the list returned by getItems. The range is then reported
        // from the old size as a data position, which onItemRangeInserted shifts past the header.
        // Example: a header, 3 items and 2 appended give notifyItemRangeInserted(4, 2). A null
        // list or an empty batch reports nothing.
        List<T> oldItems = getItems();
        if (oldItems != null && items != null && !items.isEmpty()) {
            int preSize = oldItems.size();
            oldItems.addAll(items);
            onItemRangeInserted(preSize, items.size());
        }
    }

    /**
     * The base class reports changes in data positions, and each override below adds the header
     * offset before calling the matching RecyclerView notify method. Rows after the data need no
     * shift because they move with it.
     */
    @Override
    public void onItemInserted(int position) {
        notifyItemInserted(toAdapterPosition(position));
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(toAdapterPosition(positionStart), itemCount);
    }

    @Override
    public void onItemRemoved(int position) {
        notifyItemRemoved(toAdapterPosition(position));
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(toAdapterPosition(positionStart), itemCount);
    }

    @Override
    public void onItemChanged(int position) {
        notifyItemChanged(toAdapterPosition(position));
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(toAdapterPosition(positionStart), itemCount);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        notifyItemMoved(toAdapterPosition(fromPosition), toAdapterPosition(toPosition));
    }

    /* ------------------------------------------------------ */
    /* RecyclerView.Adapter的方法实现 */
    /* ------------------------------------------------------ */

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Extra types return the stored holder itself, so each extra is backed by one holder
        // instance rather than a new one per call.
        if (viewType == TYPE_HEADER)
            return headerHolder;
        else if (viewType == TYPE_LOADING)
            return loadingHolder;
        else if (viewType == TYPE_FOOTER)
            return footerHolder;
        else {
            VH itemHolder = onCreateItem(parent, viewType);
            // A null holder from onCreateItem is replaced by an empty placeholder so RecyclerView
            // never receives null; onBindViewHolder skips these placeholders.
            if (itemHolder == null) {
                return new EmptyViewHolder(new FrameLayout(context));
            } else
                return itemHolder;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder == null || holder instanceof EmptyViewHolder)
            return;
        // The holder's current adapter position decides whether this row is an extra, while the
        // position argument is what gets converted for onBindItem.
        int adapterPosition = holder.getAdapterPosition();
        if (!isHeaderPosition(adapterPosition) && !isLoadingPosition(adapterPosition) && !isFooterPosition(adapterPosition)) {
            // 数据数目大于0,非header/loading/footer处更新
            if (getDataCount() > 0) {
                // 单击监听
                if (itemClickListener != null) {
                    // Listeners are reinstalled on every bind, replacing any earlier one on the
                    // recycled view. The click reads the holder's adapter position at click time,
                    // so a row that moved after binding reports its current data index. The >= 0
                    // test drops NO_POSITION (-1).
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(final View view) {
                            VdsAgent.onClick(this, view);
                            if (getItems() != null && !getItems().isEmpty()) {
                                if (toDataPosition(holder.getAdapterPosition()) >= 0 && toDataPosition(holder.getAdapterPosition()) < getItemCount())
                                    itemClickListener.onItemClick(holder.itemView, toDataPosition(holder.getAdapterPosition()));
                            }
                        }
                    });
                }
                // 长击监听
                if (itemLongClickListener != null) {
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(final View v) {
                            if (getItems() != null && !getItems().isEmpty()) {
                                if (toDataPosition(holder.getAdapterPosition()) >= 0 && toDataPosition(holder.getAdapterPosition()) < getItemCount())
                                    itemLongClickListener.onItemLongClick(holder.itemView, toDataPosition(holder.getAdapterPosition()));
                            }
                            // Returning false leaves the long press unconsumed, so the event is
                            // not marked as handled here.
                            return false;
                        }
                    });
                }
                // Binding happens only when there is data; animation runs after binding and only
                // when getAnimationType is non-zero.
                onBindItem((VH) holder, toDataPosition(position));
                // 动画
                if (getAnimationType() != 0)
                    animateItem((VH) holder);
            }
        }
    }

    /**
     * Total rows are the data count plus one for each present extra. Example: 3 items with a
     * header and a footer but no loading row give 5.
     */
    @Override
    public int getItemCount() {
        int size = getDataCount();
        if (hasHeader())
            size += 1;
        if (hasLoading())
            size += 1;
        if (hasFooter())
            size += 1;
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position))
            return TYPE_HEADER;
        else if (isLoadingPosition(position))
            return TYPE_LOADING;
        else if (isFooterPosition(position))
            return TYPE_FOOTER;
        else
            return getDataViewType(toDataPosition(position));
    }


    /* ------------------------------------------------------ */
    /* 内部方法 */
    /* ------------------------------------------------------ */

    public int getDataCount() {
        // The base count is the data size alone; this class's getItemCount adds the extras on top
        // of it.
        return super.getItemCount();
    }

    /**
     * Presence needs both the holder and the extrasEnabled flag, so every position helper treats
     * disabled extras as absent.
     */
    public boolean hasHeader() {
        return extrasEnabled && headerHolder != null;
    }

    public boolean hasLoading() {
        return extrasEnabled && loadingHolder != null;
    }

    public boolean hasFooter() {
        return extrasEnabled && footerHolder != null;
    }


    /* ------------------------------------------------------ */
    /* 抽象方法 */
    /* ------------------------------------------------------ */


    /**
     * 根据不同的ViewType创建不同的ViewHolder.
     *
     * @param parent   RecyclerView.
     * @param viewType ViewType.
     * @return ViewHolder.
     */
    @Override
    public abstract VH onCreateItem(ViewGroup parent, int viewType);

    /**
     * 获取数据ViewType,值不能与TYPE_HEADER/TYPE_LOADING/TYPE_FOOTER相同.返回值为依据数据创建的ViewHolder的ViewType.
     *
     * @param dataPosition 数据Position(RecyclerView position减去存在的header占数).
     * @return ViewType.
     */
    public abstract int getDataViewType(int dataPosition);

    /**
     * 根据具体情况更新ViewHolder对应的item View.
     *
     * @param holder       对应的ViewHolder类型.
     * @param dataPosition 数据Position,去除header占位置.
     */
    @Override
    public abstract void onBindItem(VH holder, int dataPosition);

    /* ------------------------------------------------------ */
    /* 内部类 */
    /* ------------------------------------------------------ */

    /**
     * header/loading/footer ViewHolder
     */
    protected static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }


}
