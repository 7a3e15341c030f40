/*
 * Shows the payment methods as rows with an icon, a name and a tick on the row whose way matches
 * selectedWay. Coin, phone and QQ pay rows are switched between enabled and disabled by three
 * flags. The selection is kept both as a way string and as a position. Each bind sets
 * selectedPosition to the row that matches the string. A click moves the position, refreshes the
 * old and new rows and tells the listener. Every flag setter calls notifyDataSetChanged, so all
 * rows are bound again with the new flag.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.loader.entitys.PayWayItem;

import app.viewholder.PayWayHolder;

/**
 * 支付方式Adapter
 */
public class PayWayAdapter extends BaseRecyclerAdapter<PayWayItem, PayWayHolder> {

    /**
     * -1 means no row has been matched yet; the first bind of a row whose way matches selectedWay
     * replaces it.
     */
    private int selectedPosition = -1;
    private OnPayWaySelectedListener listener;
    private boolean coinEnough;
    private boolean phoneAvailable;
    /**
     * The tick is driven by this string, not by selectedPosition, so the tick follows the item's
     * way however the rows are ordered.
     */
    private String selectedWay = "";
    /**
     * Unlike the coin and phone flags, which start false, QQ pay starts available and stays
     * enabled until setQqPayAvailable(false) is called.
     */
    private boolean qqPayAvailable = true;

    public PayWayAdapter(Context context) {
        super(context);
        selectedPosition = -1;
    }

    public PayWayAdapter(Context context, String selectedWay) {
        super(context);
        selectedPosition = -1;
        this.selectedWay = selectedWay;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createPayWayHolder(parent, viewType);
    }

    public PayWayHolder createPayWayHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_pay_way_list, null);
        return new PayWayHolder(view);
    }

    @Override
    public void onBindItem(PayWayHolder holder, final int position) {
        final PayWayItem item = getItem(position);
        holder.icon.setImageResource(item.iconId);
        holder.name.setText(item.name);
        // Binding has a side effect on selection state: selectedPosition is overwritten with any
        // row whose way matches, case-insensitively.
        if (selectedWay.equalsIgnoreCase(item.way)) {
            selectedPosition = position;
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        // In this branch coinEnough true disables the row, hides any tick set above and swaps in
        // the coin-not-enough icon. Only false leaves the row enabled.
        if ("coinpay".equalsIgnoreCase(item.way)) {
            if (coinEnough) {
                holder.itemView.setEnabled(false);
                holder.selectIcon.setVisibility(View.GONE);
                holder.icon.setImageResource(R.mipmap.icon_coin_not_enough);
            } else {
                holder.itemView.setEnabled(true);
            }
        } else if ("phone".equalsIgnoreCase(item.way)) {
            if (phoneAvailable) {
                holder.itemView.setEnabled(true);
            } else {
                holder.itemView.setEnabled(false);
                holder.selectIcon.setVisibility(View.GONE);
                holder.icon.setImageResource(R.mipmap.icon_cannot_use_phone);
            }
        } else if ("qqpay".equalsIgnoreCase(item.way)) {
            if (qqPayAvailable) {
                holder.itemView.setEnabled(true);
            } else {
                holder.itemView.setEnabled(false);
                holder.selectIcon.setVisibility(View.GONE);
                holder.icon.setImageResource(R.mipmap.icon_cannot_use_qq_pay);
            }
        } else {
            holder.itemView.setClickable(true);
        }
        // On Android a disabled view does not run its click listener, so rows disabled above
        // cannot change the selection.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The old position is saved before it is overwritten, so both rows are refreshed.
                // For example, moving from row 0 to row 2 refreshes rows 0 and 2.
                int temp = selectedPosition;
                selectedPosition = position;
                onItemChanged(temp);
                onItemChanged(selectedPosition);
                selectedWay = item.way;
                if (listener != null) {
                    listener.onPayWaySelected(selectedPosition, item);
                }
            }
        });
    }

    public void setCoinEnough(boolean coinEnough) {
        this.coinEnough = coinEnough;
        notifyDataSetChanged();
    }

    public void setPhoneAvailable(boolean av) {
        this.phoneAvailable = av;
        notifyDataSetChanged();
    }

    public void setQqPayAvailable(boolean qqPayAvailable) {
        this.qqPayAvailable = qqPayAvailable;
        notifyDataSetChanged();
    }

    /**
     * The way is copied only when getItem returns an item for the index. The listener fires only
     * when the list exists and the index is below its size.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (getItem(selectedPosition) != null) {
            this.selectedWay = getItem(selectedPosition).way;
        }
        notifyDataSetChanged();
        if (listener != null && getItems() != null && selectedPosition < getItems().size()) {
            listener.onPayWaySelected(selectedPosition, getItems().get(selectedPosition));
        }
    }

    @Override
    public int getItemCount() {
        // A null item list counts as zero rows.
        return getItems() == null ? 0 : getItems().size();
    }

    public void setOnPayWaySelectedListener(OnPayWaySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    public interface OnPayWaySelectedListener {
        void onPayWaySelected(int position, PayWayItem item);
    }

}
