/*
 * Shows column items in a grid with a single selection. Each bind gives the cell equal margins on
 * every side, copies the item's select flag into the view's selected state and shows the title
 * with a leading "+". setSelectedPosition clears the flag on the previous item and sets it on the
 * new one, then rebinds both through onItemChanged. selectedIndex is the only state this adapter
 * keeps between those calls. Every data item reports view type 1.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.BoutiqueColumnItem;
import com.u17.utils.DensityUtils;
import app.viewholder.BoutiqueEditColumnHolder;

public class BoutiqueColumnAdapter extends HeaderFooterAdapter {

    /**
     * A value of -1 means nothing has been selected yet, so the first setSelectedPosition call has
     * no old item to clear.
     */
    private int selectedIndex = -1;
    private LayoutInflater inflater;
    private int margin;

    @Override
    public void onBindItem(RecyclerView.ViewHolder viewHolder, int position) {
        bindColumn((BoutiqueEditColumnHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return this.createColumnViewHolder(parent, viewType);
    }

    public BoutiqueColumnAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(this.context);
        // Computed once in the constructor and reused for all four sides of every cell.
        margin = DensityUtils.dip2px(AppConfig.getContext(), 8f);
    }

    public BoutiqueEditColumnHolder createColumnViewHolder(ViewGroup viewGroup, int viewType) {
        View cv = inflater.inflate(R.layout.layout_boutique_edit_column_item, viewGroup, false);
        return new BoutiqueEditColumnHolder(cv);
    }

    public void bindColumn(BoutiqueEditColumnHolder holder, int position) {
        // The cast requires the RecyclerView to use a GridLayoutManager; any other layout
        // manager's params would throw ClassCastException here.
        GridLayoutManager.LayoutParams lp = ((GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams());
        lp.setMargins(margin, margin, margin, margin);
        BoutiqueColumnItem boutiqueColumnItem = (BoutiqueColumnItem) getItem(position);
        if (boutiqueColumnItem != null) {
            holder.itemView.setSelected(boutiqueColumnItem.isSelect());
            holder.title.setText("+" + boutiqueColumnItem.getTitle());
        }
    }

    /**
     * Order matters: the old item is unflagged and rebound before selectedIndex moves, otherwise
     * the old index would be lost and two cells could show as selected.
     */
    public void setSelectedPosition(int position) {
        if (selectedIndex > -1) {
            BoutiqueColumnItem oldObj = (BoutiqueColumnItem) getItem(selectedIndex);
            if (oldObj != null) {
                oldObj.setSelect(false);
                this.onItemChanged(selectedIndex);
            }
        }
        // The index is stored even when getItem returns null for it, so a later call will try to
        // clear that position.
        selectedIndex = position;
        BoutiqueColumnItem item = (BoutiqueColumnItem) getItem(selectedIndex);
        if (item != null) {
            item.setSelect(true);
            this.onItemChanged(selectedIndex);
        }
    }

    @Override
    public int getDataViewType(int position) {
        return 1;
    }
}
