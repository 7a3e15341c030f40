/*
 * Shows the VIP subscription lengths as cells with a price and a month count. The cell at
 * selectedPosition gets a tick and green text, and the others get the subtitle colour. The
 * selection is only a position. A click or setSelectedPosition updates it, binds every cell again
 * and passes the chosen item to the listener. setMonths replaces the list and refreshes it.
 */
package app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.loader.entitys.VIPMonthItem;
import com.u17.utils.DisplayUtil;

import java.util.List;

/**
 * 开通VIP各月份的Adapter
 */
public class VipMonthAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts at 0, so the first option is highlighted before anything is chosen.
     */
    private int selectedPosition = 0;
    private List<VIPMonthItem> months;
    /**
     * A 2dp gap on every side of each cell.
     */
    private int itemMargin;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VipMonthViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMonthHolder(parent, viewType);
    }

    public void setOnMonthSelectedListener(OnMonthSelectedListener listener) {
        this.listener = listener;
    }

    private OnMonthSelectedListener listener;

    public VipMonthAdapter(Context context) {
        this.context = context;
        itemMargin = DisplayUtil.dp2px(context, 2);
    }

    public void setMonths(List<VIPMonthItem> months) {
        this.months = months;
        notifyDataSetChanged();
    }

    public VipMonthViewHolder createMonthHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_open_vip_list, parent, false);
        ((RecyclerView.LayoutParams) view.getLayoutParams()).setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        return new VipMonthViewHolder(view);
    }

    public void bindViewHolder(final VipMonthViewHolder viewHolder, final int position) {
        // Adds the unit to the value; for example, price 30 and month 3 show as "30元" and "3月".
        viewHolder.priceText.setText(months.get(position).price + "元");
        viewHolder.monthsText.setText(months.get(position).month + "月");
        boolean isSelected = position == selectedPosition;
        if (isSelected) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            viewHolder.monthsText.setTextColor(ContextCompat.getColor(context, com.u17.commonui.R.color.colorButtonGreen));
            viewHolder.priceText.setTextColor(ContextCompat.getColor(context, com.u17.commonui.R.color.colorButtonGreen));
        } else {
            viewHolder.selectedIcon.setVisibility(View.GONE);
            viewHolder.monthsText.setTextColor(ContextCompat.getColor(context, com.u17.commonui.R.color.colorSubTitle));
            viewHolder.priceText.setTextColor(ContextCompat.getColor(context, com.u17.commonui.R.color.colorSubTitle));
        }
        // Sets the view's selected state, which selector drawables in the cell can react to.
        viewHolder.itemView.setSelected(isSelected);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The current adapter position is read at click time. The listener below gets the
                // position captured when the cell was bound.
                selectedPosition = viewHolder.getAdapterPosition();
                // Binds every cell again, so the previous highlight is cleared.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onMonthSelected(position, months.get(position));
                }
            }
        });
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
        // The listener fires only when a list is set and the index is below its size.
        if (listener != null && months != null && selectedPosition < months.size()) {
            listener.onMonthSelected(selectedPosition, months.get(selectedPosition));
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return months == null ? 0 : months.size();
    }

    /**
     * Finds the tick, months and price views once for each cell.
     */
    class VipMonthViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedIcon;
        TextView monthsText;
        TextView priceText;

        public VipMonthViewHolder(View itemView) {
            super(itemView);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_select_item);
            monthsText = (TextView) itemView.findViewById(R.id.tv_open_vip_months);
            priceText = (TextView) itemView.findViewById(R.id.tv_open_vip_price);
        }
    }

    public interface OnMonthSelectedListener {
        void onMonthSelected(int position, VIPMonthItem item);
    }

}
