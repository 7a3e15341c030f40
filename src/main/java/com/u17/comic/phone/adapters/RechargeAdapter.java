/*
 * Shows recharge options as tappable cards and keeps track of one selected row. Binding reads each
 * RechargeItem by position. The row whose position equals selectedPosition gets the highlighted
 * background and text color, and all other rows get the plain ones. A tap stores the tapped
 * position, redraws every row so the old highlight clears, then reports the position and item to
 * the listener if one is set. setSelectedPosition moves the highlight without calling the
 * listener.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.viewholders.RechargeViewHolder;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.comic.RechargeItem;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RechargeItem> rechargeItems;

    /**
     * Marker for no highlighted row. selectedPosition starts at this value, so no card is
     * highlighted until a tap or a call to setSelectedPosition.
     */
    public static final int NO_SELECTION = -1;
    private int selectedPosition = -1;

    public RechargeAdapter(Context context,
                           List<RechargeItem> rechargeItems) {
        this.context = context;
        this.rechargeItems = rechargeItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RechargeViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_pay_recharge, parent, false);
        return new RechargeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RechargeViewHolder) holder, position);
    }

    public void bindViewHolder(RechargeViewHolder holder, final int position) {
        final RechargeItem item = rechargeItems.get(position);
        // The first-recharge badge shows only when the item flags it. Setting GONE explicitly
        // matters because holders are recycled.
        holder.firstImage.setVisibility(
                item.getFirstRecharge() ? View.VISIBLE : View.GONE);
        holder.backgroundLayout.setBackgroundResource(getBackgroundRes(position));
        holder.titleView.setTextColor(getTextColor(position));
        holder.titleView.setText(item.getTitle() + " 妖气币");
        holder.subtitleView.setTextColor(getTextColor(position));
        // A ticket count of zero hides the subtitle. Any other count is shown after the fixed
        // prefix and makes the subtitle visible again on a recycled holder.
        if (item.getReadingTicketNum() == 0) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText("送阅读券X" + item.getReadingTicketNum());
        }
        holder.backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. notifyDataSetChanged rebinds every
                // row, so the previously selected card falls back to the plain colors.
                selectedPosition = position;
                notifyDataSetChanged();
                if (itemSelectListener != null && selectedPosition != NO_SELECTION) {
                    itemSelectListener.onItemSelected(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero rows when DataTypeUtils.isEmpty reports the list empty, otherwise one row
        // per item.
        return DataTypeUtils.isEmpty(rechargeItems) ? 0 : rechargeItems.size();
    }

    private int getTextColor(int position) {
        return position == selectedPosition
                ? context.getResources().getColor(R.color.border_color_ff8b5d)
                : context.getResources().getColor(R.color.text_color_555555);
    }

    private int getBackgroundRes(int position) {
        return position == selectedPosition
                ? R.drawable.shape_rect_radius_5_ff8b5d
                : R.drawable.shape_catlog_bg_has_read_5_radius;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    private OnItemSelectListener itemSelectListener;

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public interface OnItemSelectListener {

        void onItemSelected(int position, RechargeItem item);
    }
}
