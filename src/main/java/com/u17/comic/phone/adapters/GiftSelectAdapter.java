/*
 * Shows a list of gifts, each cell sized as a square from the screen width, and tracks one
 * selected index. Selection changes come from taps, setSelectedPosition or clearSelection. Each of
 * these tells the optional listener about the selected gift, or null. Only the selected row shows
 * the user's coin count, which is set through setUserCoins.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.viewholders.GiftViewHolder;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.GiftItem;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

import java.util.List;

public class GiftSelectAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<GiftItem> gifts;
    private int userCoins;
    /**
     * Index of the selected gift; it starts at 0, so the first gift is preselected, and -1 means
     * nothing is selected.
     */
    private int selectedIndex = 0;
    private OnItemSelectedListener listener;

    public GiftSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not notify observers, so the list redraws only after a later notify call such as
     * setUserCoins.
     */
    public void setGifts(List<GiftItem> gifts) {
        this.gifts = gifts;
    }

    public GiftViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_other, parent, false);
        return new GiftViewHolder(view);
    }

    public void bindItem(final GiftViewHolder holder, int position) {
        final GiftItem item = gifts.get(position);
        // Fits four cells per row after 70dp of spacing, e.g. a 1080px screen with 70dp = 210px
        // gives (1080 - 210) / 4 = 217px. That size is used for width, height and the image
        // request.
        int actualWidth = (ContextUtil.getScreenWidth(context) - ContextUtil.dipToPx(context, 70)) / 4;

        ViewGroup.LayoutParams lp = holder.background.getLayoutParams();
        lp.width = actualWidth;
        lp.height = actualWidth;

        ImageRequest request = new ImageRequest(item.getGiftImg(), actualWidth, "/u17phone/cache/lrucache");
        AbstractDraweeController uc = U17App.getInstance().getU17DraweeController()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true).build();

        holder.cover.setController(uc);
        holder.name.setText(item.getGiftName());

        boolean selected = position == selectedIndex;
        holder.itemView.setSelected(selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position rather than the bound position. Every
                // row is redrawn so the old selection loses its selected state.
                selectedIndex = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });

        holder.num.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.num.setText(userCoins + "");
        holder.price.setText(item.getGiftPrice() + "妖气币");
    }

    @Override
    public int getItemCount() {
        return DataTypeUtils.isEmpty(gifts) ? 0 : gifts.size();
    }

    /**
     * The listener hears only a selection that falls inside the list; an out-of-range index still
     * redraws, with no row selected.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedIndex = selectedPosition;
        notifyDataSetChanged();
        if (listener != null && getSelectedGift() != null) {
            listener.onItemSelected(getSelectedGift());
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void clearSelection() {
        int oldPos = this.selectedIndex;
        this.selectedIndex = -1;
        // Only the old row needs redrawing because no new row becomes selected; the listener is
        // told null.
        notifyItemChanged(oldPos);
        if (listener != null) {
            listener.onItemSelected(null);
        }
    }

    public void setUserCoins(int userCoins) {
        this.userCoins = userCoins;
        notifyDataSetChanged();
    }

    public GiftItem getSelectedGift() {
        // Returns null for an empty or null list, or for any index outside 0 to size - 1,
        // including the -1 set by clearSelection.
        return !DataTypeUtils.isEmpty(gifts) && selectedIndex < gifts.size() && selectedIndex > -1 ?
                gifts.get(selectedIndex) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GiftViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(@Nullable GiftItem selectedGift);
    }
}
