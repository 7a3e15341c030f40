/*
 * Binds MineItemEntity rows into item_mine_item views for a RecyclerView. An icon resource of -1
 * means the icon is loaded from getIconUrl through a Fresco Drawee controller; any other value is
 * set as a local resource. The entity with id 12 shows the msg view, and the point marker follows
 * isHasPoint. Taps are debounced across all rows through one shared timestamp and are reported to
 * OnItemClickListener by entity id.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.MineItemEntity;

import java.util.ArrayList;

import com.u17.loader.imageloader.AppImageRequest;
import app.viewholder.MineItemHolder;

public class MineItemListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<MineItemEntity> items;
    private OnItemClickListener listener;
    /**
     * Shared by every row's listener, so a tap on any row within 300 ms of the last accepted tap
     * is dropped.
     */
    private long lastClickTime;

    public MineItemListAdapter(Context context, ArrayList<MineItemEntity> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @NonNull
    public MineItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_mine_item, null);
        return new MineItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((MineItemHolder) holder, position);
    }

    public void bindItem(@NonNull MineItemHolder holder, final int position) {
        MineItemHolder myHolder = holder;
        final MineItemEntity item = items.get(position);
        myHolder.text.setText(item.getName());
        int msgResId = item.getIconRes();
        // -1 is the marker for an icon that must be fetched from a URL instead of a bundled
        // resource.
        if (msgResId == -1){
            String avater = item.getIconUrl();
            AppImageRequest imageRequest = new AppImageRequest(avater, -1,AppConfig.REFERER_MINE);
            // Builds a Fresco controller with tap-to-retry off and animated images playing
            // automatically.
            AbstractDraweeController avaterController = holder.icon.getControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            holder.icon.setController(avaterController);
        }else {
            myHolder.icon.setImageResource(item.getIconRes());
        }

        // Both branches set visibility explicitly, because holders are recycled and would
        // otherwise keep the msg state of an earlier row.
        if(item.getId() == 12){
            myHolder.msg.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(myHolder.msg, View.VISIBLE);
        }else {
            myHolder.msg.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(myHolder.msg, View.GONE);
        }

        myHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Example: with an accepted tap at 1000 ms, a tap at 1250 ms is dropped (250 <
                // 300) and a tap at 1300 ms is accepted. Dropped taps leave the timestamp
                // unchanged.
                if(System.currentTimeMillis() - lastClickTime < 300){
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                listener.onItemClick(item.getId());
            }
        });

        // Point visibility is reset on every bind for the same recycling reason as msg.
        int pointVisibility = item.isHasPoint() ? View.VISIBLE : View.GONE;
        myHolder.point.setVisibility(pointVisibility);
        VdsAgent.onSetViewVisibility(myHolder.point, pointVisibility);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<MineItemEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped entity's id rather than its position.
     */
    public interface OnItemClickListener{
        void onItemClick(int id);
    }
}
