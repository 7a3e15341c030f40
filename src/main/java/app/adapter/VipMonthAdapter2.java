/*
 * Lists VIP purchase options as selectable cards and tracks one selected index. Each bind marks
 * its card selected when its position equals selectedPosition; a tap or selectPosition changes
 * that index, refreshes the whole list so the old card loses its selected state, and reports the
 * choice to the listener if one is set. Cards show an optional tag image, a struck-through
 * original price, an optional hint line and the price.
 */
package app.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.loader.imageloader.ImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.VIPMonthItem;
import com.u17.utils.DensityUtils;

/**
 * 支付Vip月份选择<p>
 */

public class VipMonthAdapter2 extends BaseRecyclerAdapter<VIPMonthItem, VipMonthAdapter2.MonthViewHolder> {

    private OnMonthSelectedListener listener;

    /**
     * Receives the chosen index and its item after each tap and after selectPosition.
     */
    public interface OnMonthSelectedListener {
        void onMonthSelected(int position, VIPMonthItem item);
    }

    public static class MonthViewHolder extends RecyclerView.ViewHolder {

        private TextView priceView,monthView, originalPriceView, hintView;
        private U17DraweeView tagView;

        public MonthViewHolder(View itemView) {
            super(itemView);
            priceView = (TextView) itemView.findViewById(R.id.id_pay_vip_price_tv);
            monthView = (TextView) itemView.findViewById(R.id.id_pay_vip_month_tv);
            originalPriceView = (TextView) itemView.findViewById(R.id.id_pay_vip_original_price_tv);
            hintView = (TextView) itemView.findViewById(R.id.tv_vip_item_hint);
            tagView = (U17DraweeView) itemView.findViewById(R.id.iv_vip_tag);
        }

    }

    private String key;
    /**
     * Starts at the first card, so it shows as selected before any tap.
     */
    private int selectedPosition = 0;
    private int itemSpacing;

    public VipMonthAdapter2(BaseActivity context) {
        super(context);
        itemSpacing = DensityUtils.dp2px(context,4f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pay_vip_month, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Half the gap on left and right, so two neighbouring cards end up a full itemSpacing
        // apart; top and bottom get the full gap.
        layoutParams.setMargins(itemSpacing / 2, itemSpacing, itemSpacing / 2, itemSpacing);
        return new MonthViewHolder(view);
    }

    @Override
    public void onBindItem(final MonthViewHolder holder, final int position) {
        final VIPMonthItem entity = getItem(position);
        boolean isSelected = position == selectedPosition;
        holder.itemView.setSelected(isSelected);
        // The tag image shows only when the item is recommended and has an icon URL; the screen
        // width is passed as the request size.
        if (TextUtils.isEmpty(entity.icon_url) || !entity.recommend) {
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            ImageRequest imageRequest = new ImageRequest(entity.icon_url,
                    DensityUtils.getScreenWidth(context), AppConfig.IMAGE_REQUEST_TAG);
            AbstractDraweeController dc = holder.tagView.getControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            holder.tagView.setController(dc);
        }
        holder.originalPriceView.setText("\u00A5" + entity.cost_price);
        holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.originalPriceView.getPaint().setAntiAlias(true);
        if (!TextUtils.isEmpty(entity.active_content)) {
            holder.hintView.setVisibility(View.VISIBLE);
            holder.hintView.setText(entity.active_content);
        } else {
            // INVISIBLE rather than GONE keeps the hint's space in the card.
            holder.hintView.setVisibility(View.INVISIBLE);
        }
        holder.monthView.setText(entity.title);
        String priceSym = AppConfig.isGoogleChannel ? "HK$\n" : "\u00A5";
        holder.priceView.setText(priceSym + entity.price);
        // Leaves taps on the price to the card's click listener.
        holder.priceView.setClickable(false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the holder's current adapter position, then redraws all rows so only one
                // shows as selected.
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (null != listener) {
                    listener.onMonthSelected(position, getItem(position));
                }
            }
        });
    }

    public void setKey(String key) {
        this.key = key;
        onDataChanged();
    }

    @Override
    public int getItemCount() {
        // Null-safe: no rows until items are set.
        return getItems() == null ? 0 : getItems().size();
    }

    public void selectPosition(int index) {
        // Programmatic selection; when a listener is present, index must lie inside the items list
        // because it is read with get(index).
        selectedPosition = index;
        notifyDataSetChanged();
        if (listener != null && getItems() != null){
            listener.onMonthSelected(selectedPosition, getItems().get(index));
        }
    }

    public void setListener(OnMonthSelectedListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives every position its own view type, so a holder is only reused for the same
        // position.
        return position;
    }
}
