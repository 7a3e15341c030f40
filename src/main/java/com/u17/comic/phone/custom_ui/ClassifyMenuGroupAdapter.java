/*
 * Shows a vertical list of groups, where each row holds a nested five-column grid driven by a
 * ClassifyMenuAdapter built from that group's items. Inner adapters are cached by group position
 * in a SparseArray, so a row keeps its highlighted cell across rebinds. setMenuList and
 * clearSelection drop that cache. A tap in any grid is forwarded to GroupItemClickListener with
 * the child index and the group position. A pending (child, group) selection set through
 * setSelectedPosition is pushed into the matching inner adapter on its next bind, and that push
 * also fires the child callback.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.loader.entitys.ClassifyEditGridMenuItem;
import com.u17.loader.entitys.ClassifyEditGridMenuListItem;

import java.util.List;

public class ClassifyMenuGroupAdapter extends RecyclerView.Adapter< ClassifyMenuGroupAdapter.GroupViewHolder>{
    
    private List<ClassifyEditGridMenuListItem> groups;
    private Context context;
    /**
     * Keyed by group position and filled lazily in bindGroupViewHolder.
     */
    private SparseArray<ClassifyMenuAdapter> innerAdapters;
    private GroupItemClickListener listener;
    
    /**
     * Number of columns in each inner grid.
     */
    public static final int SPAN_COUNT = 5;
    
    class GroupViewHolder extends RecyclerView.ViewHolder{
        
        public RecyclerView recyclerView;
        
        public GroupViewHolder(View itemView) {
            super(itemView);
            
            recyclerView = itemView.findViewById(R.id.rv_classify_menu_double);
            
            // Each holder gets its own layout manager, because one layout manager cannot be shared
            // between RecyclerViews.
            recyclerView.setLayoutManager(new GridLayoutManager(context,SPAN_COUNT));
        }
    }
    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        bindGroupViewHolder(holder,position);
    }
    
    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent,viewType);
    }
    
    public ClassifyMenuGroupAdapter(List<ClassifyEditGridMenuListItem> groups, Context context) {
        this.groups = groups;
        this.context = context;
        innerAdapters = new SparseArray<>();
    }
    
    public void setOnChildClickListener(GroupItemClickListener listener){
        this.listener = listener;
    }
    
    public void setMenuList(List<ClassifyEditGridMenuListItem> list){
        this.groups = list;
        // Cached adapters still hold the previous lists, so they are discarded to make every row
        // rebuild from the new groups.
        innerAdapters.clear();
        notifyDataSetChanged();
    }
    
    public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_classify_menu_double,parent,false
        );
        
        return new GroupViewHolder(view);
    }
    
    /**
     * Pending selection. The 0/0 defaults mean the first bind of group 0 selects its first cell
     * and fires the callback. A group of -1 means nothing is pending.
     */
    private int selectedChild = 0;
    private int selectedGroup = 0;
    
    public void bindGroupViewHolder(GroupViewHolder holder, int position) {
        
        if(groups.size() <= position){
            return;
        }
        
        ClassifyMenuAdapter innerAdapter = null;
        
        if(innerAdapters!=null){
            
            // inner adapters are cached by group position
            if(innerAdapters.get(position) == null){
                innerAdapter = new ClassifyMenuAdapter(context,groups.get(position).getCustomMenuItemList());
                innerAdapters.put(position,innerAdapter);
            } else {
                innerAdapter = innerAdapters.get(position);
            }
        }
        if(innerAdapter ==null){
            return;
        }
        
        holder.recyclerView.setAdapter(innerAdapter);
        holder.recyclerView.setHasFixedSize(true);
        
        // The listener is replaced on every bind so that the captured position is the group this
        // row now shows.
        innerAdapter.setItemClickListener(new ClassifyMenuAdapter.ClassifyItemClickListener() {
            @Override
            public void onItemClick(int index, ClassifyEditGridMenuItem item) {
                if(listener!=null){
                    listener.onChildItemClick(index,position,item);
                }
            }
        });
        
        // A pending selection is applied only to the matching group, and only if the child index
        // fits that group. The pending group is then cleared, so later binds keep the current
        // selection.
        if(selectedGroup == position && groups.get(selectedGroup).getCustomMenuItemList().size()>selectedChild){
            
            // This call fires onItemClick, which reaches the outer listener only because the
            // listener was installed just above.
            innerAdapter.setSelectedPosition(selectedChild);
            selectedChild = 0;
            selectedGroup = -1;
        }
    }
    
    /**
     * Example: setSelectedPosition(2, 1) where group 1 has 4 items rebinds all rows, and row 1
     * highlights its third cell and reports (2, 1, item). If group 1 had only 2 items, nothing
     * would be applied and the request would stay pending.
     */
    public void setSelectedPosition(int child, int group){
        
        this.selectedChild = child;
        this.selectedGroup = group;
        notifyDataSetChanged();
    }
    
    /**
     * Resets the pending selection to group 0, child 0 and drops the cached adapters, so every row
     * rebuilds with cell 0 highlighted and group 0 fires its callback again.
     */
    public void clearSelection(){
        this.selectedGroup = 0;
        this.selectedChild = 0;
        innerAdapters.clear();
        notifyDataSetChanged();
    }
    
    public interface GroupItemClickListener {
        void onChildItemClick(int index, int group, ClassifyEditGridMenuItem item);
    }
    
    @Override
    public int getItemCount() {
        // A null group list counts as empty.
        return groups ==null ? 0 : groups.size();
    }
}
