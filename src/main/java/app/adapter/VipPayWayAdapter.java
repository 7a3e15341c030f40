/*
 * Shows the payment methods for a VIP purchase and marks the selected one with a background image
 * behind its icon. The selection is kept as a way string. It starts as "alipay" or "wechat"
 * depending on AppConfig.preferAlipay. Each bind sets selectedPosition from that string. A click
 * moves the position, refreshes the two rows involved, stores the clicked way and tells the
 * listener.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.PayWayItem;

import app.viewholder.PayWayHolder;

public class VipPayWayAdapter extends BaseRecyclerAdapter<PayWayItem, PayWayHolder> {

    private int selectedPosition = 0;
    private OnVipPayWaySelectedListener listener;
    /**
     * Set in the constructor and again in setSelectedWay. Each sets it to a non-empty value, so
     * the bind-time comparison has a string to work with.
     */
    private String selectedWay;

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createPayWayHolder(parent, viewType);
    }

    public VipPayWayAdapter(Context context) {
        super(context);
        selectedPosition = 0;
        if (AppConfig.preferAlipay) {
            selectedWay = "alipay";
        } else {
            selectedWay = "wechat";
        }
    }

    /**
     * A null or empty value falls back to the preferred default. This method does not refresh the
     * list, so rows on screen keep their old marker until they are bound again.
     */
    public void setSelectedWay(String selectedWay) {
        if (TextUtils.isEmpty(selectedWay)) {
            if (AppConfig.preferAlipay) {
                this.selectedWay = "alipay";
            } else {
                this.selectedWay = "wechat";
            }
        } else {
            this.selectedWay = selectedWay;
        }
    }

    public PayWayHolder createPayWayHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_pay_vip_way, null);
        return new PayWayHolder(view);
    }

    @Override
    public void onBindItem(PayWayHolder holder, final int position) {
        final PayWayItem item = getItem(position);
        holder.icon.setImageResource(item.iconId);
        holder.name.setText(item.name);
        // The match on way also resets selectedPosition to this row, so later clicks refresh the
        // right old row.
        if (selectedWay.equalsIgnoreCase(item.way)) {
            selectedPosition = position;
            holder.icon.setBackgroundResource(R.mipmap.icon_select_pay);
        } else {
            // A transparent background clears a marker left on a reused view.
            holder.icon.setBackgroundResource(com.u17.commonui.R.color.transparent);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The old position is saved first so both rows are redrawn; for example, going
                // from 1 to 0 refreshes rows 1 and 0.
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

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public void setOnPayWaySelectedListener(OnVipPayWaySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public interface OnVipPayWaySelectedListener {
        void onPayWaySelected(int position, PayWayItem item);
    }

}
