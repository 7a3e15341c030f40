/*
 * Lists MyVoteItem entries in a HeaderFooterAdapter, each bound to a VoteHolder that also receives
 * voteCallback. A row shows the title, the vote total, and the end-time text with an up or down
 * arrow. The option list is visible only when the item is open. setSelectable turns the selection
 * icon on or off for every row at once.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.MyVoteItem;
import com.u17.utils.DensityUtils;

import app.callback.ValueCallback2;
import app.viewholder.VoteHolder;

public class MyVoteAdapter extends HeaderFooterAdapter {
    private ValueCallback2 voteCallback;
    private boolean selectable;
    /**
     * Equals 1dp in pixels and is used as a unit. Arrows are 8x5 units and the drawable padding is
     * 3 units, so at 2px per dp the arrows are 16x10 px.
     */
    private int iconPadding;
    private Drawable arrowDown;
    private Drawable arrowUp;

    public MyVoteAdapter(Context context,ValueCallback2 voteCallback) {
        super(context);
        this.voteCallback = voteCallback;
        this.iconPadding = DensityUtils.dip2px(context, 1.0f);
        arrowDown = context.getResources().getDrawable(R.mipmap.icon_triangle_down);
        // Bounds must be set here because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws using the drawable's own bounds.
        arrowDown.setBounds(0, 0, iconPadding * 8, iconPadding *5);
        arrowUp = context.getResources().getDrawable(R.mipmap.icon_triangle_up);
        arrowUp.setBounds(0, 0, iconPadding * 8, iconPadding *5);
    }

    @Override
    public int getDataViewType(int position) {
        // Every data row uses the same view type.
        return 1;
    }

    public VoteHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new VoteHolder(View.inflate(context, R.layout.item_my_vote,null),voteCallback);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindItem((VoteHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public void bindItem(VoteHolder holder,int position){
        MyVoteItem voteItem = (MyVoteItem) getItem(position);
        // A null item leaves the holder showing whatever it showed before.
        if(voteItem == null) {
            return;
        }
        holder.title.setText(voteItem.getName());
        holder.amount.setText(voteItem.getVoteTotal() + "票");
        holder.status.setText("（" + voteItem.getEnd_time_str() + "）");

        if(selectable){
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.selectIcon.setSelected(voteItem.isSelected());
        }else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        // Attaches the item to the status view, so code that only has the view can reach the item.
        holder.status.setTag(voteItem);

        // The up arrow marks an expanded item and the down arrow a collapsed one, matching the
        // option list's visibility below.
        holder.status.setCompoundDrawables(voteItem.isOpen() ? arrowUp : arrowDown,null,null,null);
        holder.status.setCompoundDrawablePadding(iconPadding * 3);

        int listVisibility = voteItem.isOpen() ? View.VISIBLE : View.GONE;
        holder.voteList.setVisibility(listVisibility);
        VdsAgent.onSetViewVisibility(holder.voteList, listVisibility);

        // Passes the options together with the item's chosen-option string to the holder.
        holder.bindOptions(voteItem.getOptionList(),voteItem.getVote_option_str());
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // Rebinds every row so the selection icon's new visibility takes effect.
        notifyDataSetChanged();
    }
}
