/*
 * Lists VIP recharge orders under sticky headers grouped by each record's rechargeTime string.
 * getHeaderTag returns that string for a position, and the StickyHeaderCallback methods create and
 * bind the header holder for the decoration set through setListener. Binding remembers the last
 * bound position, and onViewDetachedFromWindow compares it with the detached row to infer scroll
 * direction. It then asks the decoration to redraw a header when the row leaving the screen sits
 * at a group boundary.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.StickyHeaderCallback;
import com.u17.commonui.recyclerView.StickyHeaderDecoration;
import com.u17.loader.entitys.VipRechargeRecordItem;

import app.viewholder.HeaderHolder;
import app.viewholder.OrderHolder;

public class VipRechargeRecordAdapter
        extends HeaderFooterAdapter
        implements StickyHeaderCallback {

    private final LayoutInflater inflater;

    /**
     * Decoration notified about group boundaries; while it is null, detach handling does nothing.
     */
    private StickyHeaderDecoration listener;

    //最近一次绑定的位置
    private int currentPosition;

    public void setListener(StickyHeaderDecoration listener) {
        this.listener = listener;
    }

    public VipRechargeRecordAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getDataViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createRecordHolder(parent, viewType);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindRecord((OrderHolder) holder, position);
    }

    public OrderHolder createRecordHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_vip_recharge_record, parent, false);
        return new OrderHolder(view);
    }

    public void bindRecord(final OrderHolder holder, final int position) {
        // Stored first so onViewDetachedFromWindow can tell which way the list is moving.
        currentPosition = position;
        VipRechargeRecordItem item = (VipRechargeRecordItem) getItem(position);
        if (item != null) {
            holder.name.setText(item.orderName);
            // Empty order numbers, and likewise empty amounts, hide their row instead of showing a
            // blank label.
            if(TextUtils.isEmpty(item.orderNumber)){
                holder.number.setVisibility(View.GONE);
            }else{
                holder.number.setVisibility(View.VISIBLE);
                holder.number.setText("订单号:  "+item.orderNumber);
            }

            holder.timeStamp.setText(item.orderTimeStamp);
            holder.platform.setText(item.orderPlatform);
            if(!TextUtils.isEmpty(item.orderMoney)){
                holder.money.setVisibility(View.VISIBLE);
                holder.money.setText(item.orderMoney);
            }else {
                holder.money.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return createHeaderHolder(parent);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((HeaderHolder) holder, position);
    }

    @Override
    public String getHeaderTag(int position) {
        VipRechargeRecordItem item = (VipRechargeRecordItem) getItem(position);
        // A null item yields an empty tag.
        return item != null ? item.rechargeTime : "";
    }

    public HeaderHolder createHeaderHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_vip_recharge_record_header, parent, false);
        return new HeaderHolder(view);
    }

    public void bindHeader(HeaderHolder holder, int position) {
        holder.headerText.setText(getHeaderTag(position));
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (listener == null) {
            return;
        }
        final int position = holder.getAdapterPosition();

        VipRechargeRecordItem item = (VipRechargeRecordItem) getItem(position);
        if (item == null) {
            return;
        }

        String curHeader = item.rechargeTime;
        VipRechargeRecordItem nearItem = null;

        // 按滚动方向取相邻项，分组不同时刷新吸顶头部
        if (position < currentPosition) {
            nearItem = (VipRechargeRecordItem) getItem(position + 1);
        } else {
            nearItem = (VipRechargeRecordItem) getItem(position - 1);
        }

        String nearHeader = nearItem != null ? nearItem.rechargeTime : "";

        // Only a change of rechargeTime between the two rows calls invalidateHeader, with the
        // detached row's group.
        if (!TextUtils.equals(curHeader, nearHeader)) {
            listener.invalidateHeader(curHeader);
        }
    }

}
