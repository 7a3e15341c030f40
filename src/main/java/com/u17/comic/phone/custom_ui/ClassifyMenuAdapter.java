/*
 * Turns a list of menu items into a single-choice grid of text cells. The cell at selectedPosition
 * gets a highlighted background and green text, and every other cell gets no background and the
 * title colour. A tap moves selectedPosition to that holder's current adapter position, rebinds
 * every cell and reports the index and item to the click listener. setSelectedPosition does the
 * same from code, but only reports when the index fits the list.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.loader.entitys.ClassifyEditGridMenuItem;
import com.u17.utils.DensityUtils;

import java.util.List;

public class ClassifyMenuAdapter extends RecyclerView.Adapter<ClassifyMenuAdapter.ItemViewHolder> {
    
    private Context context;
    
    private List<ClassifyEditGridMenuItem> items;
    
    /**
     * Two dp converted to pixels once, in the constructor.
     */
    private int itemPadding;
    
    class ItemViewHolder extends RecyclerView.ViewHolder {
        
        public TextView titleView;
        
        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_text);
        }
    }
    
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }
    
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }
    
    public ClassifyMenuAdapter(Context context, List<ClassifyEditGridMenuItem> items) {
        this.context = context;
        this.items = items;
        // Starts at the first item, so cell 0 is highlighted before any tap.
        selectedPosition = 0;
        itemPadding = DensityUtils.dip2px(context, 2f);
    }
    
    private ClassifyItemClickListener itemClickListener;
    
    public void setItemClickListener(ClassifyItemClickListener listener) {
        this.itemClickListener = listener;
    }
    
    /**
     * Index of the highlighted cell. It is not range-checked, so a value past the end highlights
     * no cell.
     */
    private int selectedPosition = 0;
    
    public ItemViewHolder createItem(ViewGroup parent, int viewType) {
        
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_classify_menu_item, parent, false);
        
        return new ItemViewHolder(itemView);
    }
    
    public void bindItem(ItemViewHolder holder, int position) {
        
        boolean selected = position == selectedPosition;
        
        if (selected) {
            holder.itemView.setBackgroundResource(R.drawable.bg_classify_menu_item);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.colorButtonGreen));
        } else {
            // Resource 0 clears the background, so a recycled holder that was highlighted earlier
            // does not keep the highlight.
            holder.itemView.setBackgroundResource(0);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.colorTitle));
        }
        holder.titleView.setText(items.get(position).getName());
        
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                
                // Reads the holder's current position at tap time rather than the one captured
                // when the cell was bound.
                selectedPosition = holder.getAdapterPosition();
                
                // A full rebind is needed because both the old highlighted cell and the new one
                // must be redrawn.
                notifyDataSetChanged();
                
                if (itemClickListener != null) {
                    // Reports the position captured at bind time, together with that item.
                    itemClickListener.onItemClick(position, items.get(position));
                }
            }
        });
    }
    
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
    
    /**
     * Package-private, so only code in this package, such as the group adapter, can implement it.
     */
    interface ClassifyItemClickListener {
        
        void onItemClick(int index, ClassifyEditGridMenuItem item);
    }
    
    
    /**
     * Example: with 3 items, setSelectedPosition(5) highlights no cell and fires no callback,
     * while setSelectedPosition(1) highlights the second cell and reports (1, item 1).
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
        
        if(itemClickListener!=null && items!=null && position < items.size()){
            itemClickListener.onItemClick(position,items.get(position));
        }
    }
}
