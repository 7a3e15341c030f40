/*
 * Shows recharge items with a single selection mark. Each bind sets the mark, recommend tag,
 * title, icon and reading-ticket subtitle from a RechargeItem. Clicks and setDefaultPosition both
 * move selectedPosition, redraw all rows and pass the selected item to ItemSelectListener when the
 * index is valid.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.comic.RechargeItem;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.ImageRequest;
import app.viewholder.RechargeItemHolder;

import java.util.List;

public class RechargeItemAdapter extends RecyclerView.Adapter {

    /**
     * No row index equals -1, so using it as the selection highlights nothing.
     */
    public static final int NO_SELECTION = -1;
    private List<RechargeItem> items;
    private Context context;
    private int itemMargin;
    private int selectedPosition = 0;
    private int defaultPosition = NO_SELECTION;


    /**
     * Remains null until setOnItemSelectedListener is called. Selection changes then update rows
     * but notify nobody.
     */
    RechargeItemAdapter.ItemSelectListener listener;

    public RechargeItemAdapter(Context context, List<RechargeItem> items) {
        this.context = context;
        this.items = items;
        // 5dp in pixels, set as a margin on all sides in createItemHolder.
        itemMargin = DensityUtils.dpToPx(context, 5f);

    }

    public RechargeItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_pay_recharge, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        return new RechargeItemHolder(itemView);
    }

    public void bindItem(RechargeItemHolder holder, final int position) {
        RechargeItem rechargeItem = items.get(position);
        // The selected row shows its select mark and has its item view marked selected. All other
        // rows hide the mark.
        boolean selected = (position == selectedPosition);
        if (selected) {
            holder.selectItem.setVisibility(View.VISIBLE);
        } else {
            holder.selectItem.setVisibility(View.GONE);
        }
        holder.itemView.setSelected(selected);
        holder.coinTag.setVisibility(rechargeItem.isRecommend() ? View.VISIBLE : View.GONE);
        holder.title.setText(rechargeItem.getTitle() + " 妖气币");
        boolean isOverseas = AppConfig.isGoogleChannel;
        AbstractDraweeController controller;
        // The icon is loaded through Fresco with the app-wide request tag, tap-to-retry off and
        // animation autoplay on.
        ImageRequest imageUrl = new ImageRequest(rechargeItem.getIcon(),-1, AppConfig.imageRequestTag);
        controller = holder.icon.getControllerBuilder()
                .setImageRequest(imageUrl)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.icon.setController(controller);
        // With zero reading tickets the subtitle becomes INVISIBLE, so its space is kept and rows
        // stay aligned.
        if (rechargeItem.getReadingTicketNum() == 0) {
            holder.subtitle.setVisibility(View.INVISIBLE);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText("赠" + rechargeItem.getReadingTicketNum() + "阅读劵");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickedPosition = holder.getAdapterPosition();
                // NO_POSITION means the holder has been removed or is waiting for a layout pass,
                // so the click is ignored.
                if (clickedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = clickedPosition;
                notifyDataSetChanged();
                // The bound position is checked against the current size before the listener is
                // called, in case the list has shrunk.
                if (listener != null && position < items.size()) {
                    listener.onItemSelected(position, items.get(position));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RechargeItemHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Gives 0 when CommonUtil.isEmptyList treats the list as empty, and the list size
        // otherwise.
        return CommonUtil.isEmptyList(items) ? 0 : items.size();
    }

    /**
     * For example, setDefaultPosition(2) with 5 items selects row 2 and passes (2, item 2) to the
     * listener. NO_SELECTION clears the highlight and skips the listener because of the >= 0
     * check.
     */
    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
        selectedPosition = defaultPosition;
        notifyDataSetChanged();
        if (listener != null && items != null && selectedPosition >= 0 && selectedPosition < items.size()) {
            listener.onItemSelected(selectedPosition, items.get(selectedPosition));
        }
    }

    public void setOnItemSelectedListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public interface ItemSelectListener {
        void onItemSelected(int position, RechargeItem item);
    }
}
