/*
 * Shows page items whose sizes come from the caller. setSizes stores the item width, image size
 * and spacing; each bind applies the width to the cell and passes the rest to the holder's
 * bindPage. The sizes stay 0 until setSizes is called, so it has to run before items are bound.
 * Every data item reports view type 0.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.BoutiqueDividedItem_page_normal;
import app.viewholder.BoutiqueDividedHolder2;

public class BoutiquePageAdapter extends HeaderFooterAdapter {

    private int itemWidth, imageWidth, imageHeight, spacing;

    @Override
    public void onBindItem(RecyclerView.ViewHolder viewHolder, int position) {
        bindPage((BoutiqueDividedHolder2) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return this.createPageViewHolder(parent, viewType);
    }

    public BoutiquePageAdapter(Context context) {
        super(context);
    }

    /**
     * Only stores the values; cells already on screen keep their old width until they are rebound.
     */
    public void setSizes(int itemWidth, int imageWidth, int imageHeight, int spacing) {
        this.itemWidth = itemWidth;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.spacing = spacing;
    }

    public BoutiqueDividedHolder2 createPageViewHolder(ViewGroup viewGroup, int viewType) {
        View cv = LayoutInflater.from(context).inflate(R.layout.layout_boutique_page_item, viewGroup, false);
        return new BoutiqueDividedHolder2(cv, context);
    }

    public void bindPage(BoutiqueDividedHolder2 holder, int position) {
        // The width is applied before the null check, so a cell whose item is null is still sized.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.width = itemWidth;

        BoutiqueDividedItem_page_normal page = (BoutiqueDividedItem_page_normal) getItem(position);
        if (page != null) {
            holder.bindPage(page, imageWidth, imageHeight, spacing);
        }
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }
}
