/*
 * Lists gifts, each with an image, a name and a price, sized so four fit across the shorter screen
 * side, and tracks one selected gift. selectedPosition starts at 0, so the first gift counts as
 * selected until a tap, selectPosition or clearSelection changes it. A tap or selectPosition
 * redraws every row and tells the OnGiftSelectedListener. clearSelection redraws only the old row
 * and reports null. setItems swaps the list without a refresh, so callers must notify changes
 * themselves.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.GiftItem;
import com.u17.utils.DensityUtils;

import app.viewholder.GiftHolder;
import com.u17.loader.imageloader.U17ImageRequest;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;

import java.util.List;

public class GiftItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GiftItem> items;
    /**
     * Index into items. It is 0 by default and -1 after clearSelection, and it may point past the
     * list, which getSelectedGift treats as no selection.
     */
    private int selectedPosition = 0;
    private int itemWidth;
    private int itemHeight;
    private int mode;
    private OnGiftSelectedListener listener;

    public GiftItemAdapter(Context context) {
        this.context = context;
        // The shorter screen side keeps item size the same in either orientation. The 70 dp inset
        // is removed before dividing by four; on a 1080 px side, if dip2px(70) is 210, width is
        // (1080 - 210) / 4 = 217 with integer division.
        int mMinimumWidth = Math.min(DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
        itemWidth = (mMinimumWidth - DensityUtils.dip2px(context, 70)) / 4;
        itemHeight = DensityUtils.dip2px(context, 96);
    }

    /**
     * Stores the reference only, so the list shown is this same list.
     */
    public void setItems(List<GiftItem> items) {
        this.items = items;
    }
    public GiftHolder createItemHolder(ViewGroup parent, int viewType) {
        return new GiftHolder(LayoutInflater.from(context).inflate(
                R.layout.item_gift_other, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GiftHolder) holder, position);
    }

    public void bindItem(final GiftHolder holder, final int position) {
        final GiftItem gift = items.get(position);

        // Forces a fixed width and height on every bind; this relies on the row already having
        // layout params from being inflated against its parent.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;

        U17ImageRequest imageRequest = new U17ImageRequest(gift.getGiftImg(), itemWidth, AppConfig.IMAGE_TYPE_DEFAULT);
        AbstractDraweeController controller =
                ((ImageLoaderDraweeControllerBuilder) holder.image.getControllerBuilder().setImageRequest(imageRequest))
                        .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true).build();
        holder.image.setController(controller);

        holder.name.setText(gift.getGiftName());

        // The view's selected state is what drawable state lists in the row can react to.
        boolean isSelected = position == selectedPosition;
        holder.itemView.setSelected(isSelected);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // getAdapterPosition is read at click time because the row may have moved since it
                // was bound. notifyDataSetChanged then rebinds all rows so the old selection
                // clears, but the listener gets the gift captured at bind time.
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onGiftSelected(gift);
                }
            }
        });
        // Joining with an empty string turns the price into text before it is shown.
        holder.price.setText("" + gift.getGiftPrice());

    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        return CommonUtil.isEmptyList(items) ? 0 : items.size();
    }

    /**
     * 选择选中项
     */
    public void selectPosition(int position) {
        // No range check is done here; the listener fires only if getSelectedGift finds a gift at
        // the new index.
        this.selectedPosition = position;
        notifyDataSetChanged();
        if (listener != null && getSelectedGift() != null) {
            listener.onGiftSelected(getSelectedGift());
        }
    }

    public void setOnGiftSelectedListener(OnGiftSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 清除选中状态
     */
    public void clearSelection() {
        // Only the previously selected row is redrawn, then the listener hears null to signal no
        // selection.
        int previousSelected = selectedPosition;
        selectedPosition = -1;

        notifyItemChanged(previousSelected);
        if (listener != null) {
            listener.onGiftSelected(null);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * 获取当前选中的礼物
     *
     * @return 选中的礼物，未选中则返回null
     */
    public GiftItem getSelectedGift() {
        // Returns a gift only when the list is non-empty and 0 <= selectedPosition < size. For
        // example, index 4 in a list of 4 gives null.
        return (!CommonUtil.isEmptyList(items) && selectedPosition < items.size() && selectedPosition > -1)
                ? items.get(selectedPosition)
                : null;
    }

    /**
     * Gets the newly chosen gift, or null when the selection is cleared.
     */
    public interface OnGiftSelectedListener {
        void onGiftSelected(@Nullable GiftItem giftItem);
    }
}
