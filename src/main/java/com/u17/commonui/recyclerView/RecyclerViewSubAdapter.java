/*
 * Adapter base whose view holders weakly remember the adapter that bound them. This lets a holder
 * turn its position in an enclosing RecyclerViewMergeAdapter into a position inside its own
 * adapter. onBindViewHolder records the adapter, and getPositionInMergeAdapter later walks the
 * merge adapter's local adapters to compute the offset.
 */
package com.u17.commonui.recyclerView;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * 适配RecyclerViewMergeAdapter的Adapter
 * 可以获取holder在MergeAdapter中的position
 */
public abstract class RecyclerViewSubAdapter<VH extends RecyclerViewSubAdapter.ViewHolder> extends RecyclerView.Adapter<VH>{
    /**
     * Subclasses must call super here; otherwise the holder has no adapter, and the position
     * lookup cannot stop at its own adapter.
     */
    @CallSuper
    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.setAdapter(this);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * A weak reference, so a recycled holder does not keep its adapter reachable.
         */
        private WeakReference<? extends RecyclerView.Adapter> adapterRef;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void setAdapter(RecyclerView.Adapter adapter){
            this.adapterRef = new WeakReference<>(adapter);
        }

        public RecyclerView.Adapter getAdapter(){
            return adapterRef != null ? adapterRef.get() : null;
        }

        public int getPositionInMergeAdapter() {
            int position = super.getAdapterPosition();
            // Assumes that the item view's direct parent is the RecyclerView.
            RecyclerView rv = (RecyclerView) itemView.getParent();
            if (rv.getAdapter() instanceof RecyclerViewMergeAdapter && ((RecyclerViewMergeAdapter) rv.getAdapter()).localAdapters.size() > 1) {
                //获取local position
                int localPosition = position;
                Iterator iterator = ((RecyclerViewMergeAdapter) rv.getAdapter()).localAdapters.iterator();
                // Subtracts the item counts of the adapters listed before this holder's own
                // adapter. Example: with local adapters of 3 and 5 items, a holder of the second
                // adapter at merged position 4 gives 4 - 3 = 1.
                while (iterator.hasNext()) {
                    RecyclerViewMergeAdapter.LocalAdapter item = (RecyclerViewMergeAdapter.LocalAdapter) iterator.next();
                    RecyclerView.Adapter adapter = item.adapter;
                    if (this.adapterRef != null && adapter == this.adapterRef.get()) {
                        break;
                    }
                    localPosition -= adapter.getItemCount();
                }
                return localPosition;
            } else {
                return position;
            }
        }


    }

}
