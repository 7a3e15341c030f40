/*
 * Shows coin recharge packages with single selection. setItems replaces the list, and the count
 * stays 0 until it is called. The selected index decides the price color and the selected state of
 * both the row and its price view. Clicks and setSelectedPosition update that index, redraw every
 * row and report the chosen item to CoinSelectListener.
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

import com.u17.comic.phone.R;
import com.u17.loader.entitys.comic.RechargeItem;
import com.u17.utils.DensityUtils;

import java.util.List;

public class RechargeCoinAdapter extends RecyclerView.Adapter {

    private List<RechargeItem> items;
    private Context context;
    private int itemPadding;
    /**
     * Starts at the first package. It is an index, not tied to an item, so after setItems the same
     * index stays selected.
     */
    private int selectedPosition = 0;


    private CoinSelectListener listener;

    public RechargeCoinAdapter(Context context) {
        this.context = context;
        // 2dp in pixels, applied as a margin on all four sides of each row.
        itemPadding = DensityUtils.dpToPx(context, 2f);
    }


    public void setItems(List<RechargeItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
        // The listener is called only when one is set and the index is below the item count.
        if (listener!=null && items!=null && selectedPosition<items.size()){
            listener.onItemSelected(selectedPosition, items.get(selectedPosition));
        }
    }

    public void setOnItemSelectedListener(CoinSelectListener listener) {
        this.listener = listener;
    }

    public CoinViewHolder createCoinHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recharge_coin_list, parent, false);
        // Because the view is inflated with the RecyclerView as parent, its params are
        // RecyclerView.LayoutParams and can take margins.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.setMargins(itemPadding,itemPadding,itemPadding,itemPadding);
        return new CoinViewHolder(itemView);
    }

    public void bindCoin(CoinViewHolder holder, final int position) {
        // Each label is the item's number with fixed unit text appended, or with the currency sign
        // placed before it for the price.
        holder.coinNum.setText(items.get(position).getRechargeNum() + "妖气币");
        holder.priceView.setText("¥" + items.get(position).getPrice());
        boolean selected = (position == selectedPosition);
        // The selected row's price is white, and every other row uses the title color.
        if (selected) {
            holder.priceView.setTextColor(ContextCompat.getColor(context, com.u17.downloader.R.color.white));
        } else {
            holder.priceView.setTextColor(ContextCompat.getColor(context, com.u17.commonui.R.color.colorTitle));
        }
        // The icon follows the row index, not the item data. Index 0 and index 1 get their own
        // icons, and every index from 2 up shares the third.
        if (position == 0) {
            holder.coinIcon.setImageResource(R.mipmap.icon_coin_1);
        } else if (position == 1) {
            holder.coinIcon.setImageResource(R.mipmap.icon_coin_2);
        } else {
            holder.coinIcon.setImageResource(R.mipmap.icon_coin_3);
        }
        holder.tagView.setVisibility(items.get(position).isRecommend() ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the hint's space, so rows with and without reading
        // tickets stay the same height.
        if (items.get(position).getReadingTicketNum() == 0) {
            holder.coinHint.setVisibility(View.INVISIBLE);
        } else {
            holder.coinHint.setVisibility(View.VISIBLE);
            holder.coinHint.setText("赠" + items.get(position).getReadingTicketNum() + "阅读劵");
        }
        holder.itemView.setSelected(selected);
        holder.priceView.setSelected(selected);
        // A click takes the holder's current adapter position as the selection and redraws all
        // rows, which clears the old highlight. The listener then receives the position captured
        // when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(position,items.get(position));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCoinHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCoin((CoinViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class CoinViewHolder extends RecyclerView.ViewHolder {
        TextView tagView;
        TextView priceView;
        ImageView coinIcon;
        TextView coinNum;
        TextView coinHint;

        public CoinViewHolder(View itemView) {
            super(itemView);
            tagView = (TextView) itemView.findViewById(R.id.tv_recharge_tag);
            priceView = (TextView) itemView.findViewById(R.id.tv_recharge_price);
            coinIcon = (ImageView) itemView.findViewById(R.id.iv_recharge_price);
            coinNum = (TextView) itemView.findViewById(R.id.tv_recharge_coin);
            coinHint = (TextView) itemView.findViewById(R.id.tv_recharge_coin_hint);
        }
    }
    public interface CoinSelectListener {
        void onItemSelected(int position, RechargeItem item);
    }
}
