/*
 * Shows MineItemEntity rows in a RecyclerView, all inflated from item_mine_item. Each row shows
 * its name and a resource icon, hides the point marker, and gets 9dp vertical padding on a white
 * background. A tap rewrites the tapped view's id to the entity's id, then hands the view to the
 * single shared click listener. The listener therefore tells rows apart through v.getId().
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.loader.entitys.MineItemEntity;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;

import app.viewholder.MineItemHolder;

public class MineItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<MineItemEntity> items;
    private View.OnClickListener itemClickListener;
    /**
     * Vertical padding of 9dp, converted to pixels once in the constructor and reused for every
     * row.
     */
    private int padding;

    public MineItemAdapter(Context context, ArrayList<MineItemEntity> items, View.OnClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
        padding = DensityUtils.dip2px(context,9f);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @NonNull
    public MineItemHolder createItemHolder(@NonNull ViewGroup parent, int position) {
        // The second argument carries the view type and is ignored. Inflating with a null parent
        // means the layout root gets no layout params from the RecyclerView.
        return new MineItemHolder(View.inflate(context, R.layout.item_mine_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((MineItemHolder) holder, position);
    }

    public void bindItem(@NonNull MineItemHolder holder, final int position) {
        MineItemHolder myHolder = holder;
        myHolder.text.setText(items.get(position).getName());
        myHolder.icon.setImageResource(items.get(position).getIconRes());
        // The point marker is always hidden in this adapter, whatever the entity holds.
        myHolder.point.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(myHolder.point, View.GONE);
        myHolder.container.setPadding(0, padding, 0, padding);
        myHolder.container.setBackgroundColor(0xFFFFFFFF);

        myHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The entity's id replaces the view id at tap time, so the listener must read
                // getId() rather than rely on the XML id.
                v.setId(items.get(position).getId());
                itemClickListener.onClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<MineItemEntity> items) {
        this.items = items;
        // Rebinds every row, which also recreates the click listeners against the new list.
        notifyDataSetChanged();
    }
}
