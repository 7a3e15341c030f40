/*
 * Shows monthly VIP purchase options as cards in a RecyclerView, with a single selected card
 * tracked in selectedPosition. Tapping an enabled card stores its position, calls refreshAll so
 * every row rebinds with the new highlight, then notifies the OnItemSelectListener. Cards with
 * is_able false are shown greyed under a mask and get no click handler. Callers can also set the
 * selection through selectPosition, which notifies the listener but does not itself rebind the
 * rows.
 */
package com.u17.comic.phone.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.loader.entitys.VIPMonthItem;

public class VIPMonthsAdapter extends BaseRecyclerViewAdapter {

    /**
     * Index of the highlighted option, 0 by default so the first card starts selected. It is
     * stored without a range check, and rows compare it to their own position.
     */
    private int selectedPosition = 0;

    private OnItemSelectListener listener;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((VIPMonthHolder) holder, position);
    }

    public VIPMonthsAdapter(Activity activity) {
        super(activity);
        selectedPosition = 0;
    }

    /**
     * The index is stored even when out of range. The listener fires only when the list holds that
     * position and a listener is set, e.g. with 3 items, position 3 is stored but not reported.
     */
    public void selectPosition(int position) {
        this.selectedPosition = position;
        if (getItems() != null && getItems().size() > position && position >= 0 && listener != null) {
            listener.onItemSelected(position, (VIPMonthItem) getItems().get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null parent adds the row to no parent, so the layout's root layout
        // params are not applied.
        View view = View.inflate(context, R.layout.item_pay_vip_month, null);
        return new VIPMonthHolder(view);
    }

    public void bindItem(final VIPMonthHolder holder, final int position) {
        final VIPMonthItem item = (VIPMonthItem) getItem(position);
        holder.disableMask.setVisibility(item.is_able ? View.GONE : View.VISIBLE);
        holder.vipTagIcon.setVisibility(item.vip_tag ? View.VISIBLE : View.GONE);
        holder.recommendIcon.setVisibility(item.recommend ? View.VISIBLE : View.GONE);
        // The remaining days take priority over the unit price: left_day 3 with unit_price 15
        // shows "剩余3天", left_day 0 with unit_price 15 shows "15元/月", and when both are 0 the
        // subtitle is hidden.
        if (item.left_day > 0) {
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.subtitleText.setText("剩余" + item.left_day + "天");
        } else if (item.unit_price > 0){
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.subtitleText.setText(item.unit_price + "元/月");
        } else {
            holder.subtitleText.setVisibility(View.GONE);
        }
        holder.monthText.setText("/" + item.month + "个月");
        holder.priceText.setText(item.price + "元");

        // Only enabled cards get the selection styling and a click handler. Disabled cards always
        // use the grey text and unselected background, even when their position equals
        // selectedPosition.
        if (item.is_able) {
            holder.monthText.setTextColor(getTextColor(position, selectedPosition));
            holder.priceText.setTextColor(getTextColor(position, selectedPosition));
            holder.backgroundLayout.setBackgroundResource(getBackgroundRes(position, selectedPosition));
            // The handler keeps the position and item from this bind, which stay correct because
            // refreshAll rebinds every row after each tap.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    refreshAll();
                    if (listener != null) {
                        listener.onItemSelected(position, item);
                    }
                }
            });
        } else {
            holder.monthText.setTextColor(U17App.getInstance().getResources().getColor(R.color.text_color_555555));
            holder.priceText.setTextColor(U17App.getInstance().getResources().getColor(R.color.text_color_555555));
            holder.backgroundLayout.setBackgroundResource(R.drawable.shape_rect_radius_5_e3e3e3_solid_ffffff);
        }
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    /**
     * Each position gets its own view type, so the recycled-view pool, which is keyed by type,
     * hands a holder back only to the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Selected cards take the border_color_ff8b5d color and all other cards text_color_555555,
     * read from the application's resources.
     */
    private int getTextColor(int position, int selectedPosition) {
        return position == selectedPosition ?
                U17App.getInstance().getResources().getColor(R.color.border_color_ff8b5d)
                : U17App.getInstance().getResources().getColor(R.color.text_color_555555);
    }

    private int getBackgroundRes(int position, int selectedPosition) {
        return position == selectedPosition ?
                R.drawable.shape_rect_radius_5_ff8b5d
                : R.drawable.shape_rect_radius_5_e3e3e3_solid_ffffff;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener){
        this.listener = listener;
    }

    /**
     * Called both from a card tap and from selectPosition, with the position and the item at that
     * position.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position, VIPMonthItem item);
    }

    /**
     * Static so holders keep no reference to the adapter; the adapter reads the private view
     * fields directly because it encloses this class.
     */
    public static class VIPMonthHolder extends RecyclerView.ViewHolder {

        private TextView priceText;
        private TextView monthText;
        private TextView subtitleText;
        private ImageView recommendIcon;
        private ImageView vipTagIcon;
        private ImageView disableMask;
        private RelativeLayout backgroundLayout;

        public VIPMonthHolder(View itemView) {
            super(itemView);
            priceText = (TextView)itemView.findViewById(R.id.id_pay_vip_price_tv);
            monthText = (TextView)itemView.findViewById(R.id.id_pay_vip_month_tv);
            subtitleText = (TextView)itemView.findViewById(R.id.id_pay_vip_subtitle_tv);
            recommendIcon = (ImageView)itemView.findViewById(R.id.id_pay_vip_recommend);
            vipTagIcon = (ImageView)itemView.findViewById(R.id.id_pay_vip_vip_tag);
            disableMask = (ImageView)itemView.findViewById(R.id.id_pay_vip_disable_mask);
            backgroundLayout = (RelativeLayout)itemView.findViewById(R.id.id_pay_vip_bg);
        }
    }


}
