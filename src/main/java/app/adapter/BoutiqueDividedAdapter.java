/*
 * Feeds a header/footer RecyclerView adapter with divided cover entries, every data row using view
 * type 0 and a BoutiqueAdHolder inflated from the divided cover layout. Binding hands each entry
 * plus the stored cover size and margins to the holder's bindAdGrid.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.BoutiqueDividedItem_ad;
import app.viewholder.BoutiqueAdHolder;

/**
 * 分割式CoverView的容器
 */

public class BoutiqueDividedAdapter extends HeaderFooterAdapter<BoutiqueDividedItem_ad, BoutiqueAdHolder>{
    private final LayoutInflater inflater;

    /**
     * Size and margins start at 0 and go unchanged into every bind, so setSizes has to run before
     * rows bind to get non-zero values.
     */
    private int coverWidth;
    private int coverHeight;

    private int marginLeft;
    private int marginTop;
    private int marginRight;

    @Override
    public int getDataViewType(int dataPosition) {
        return 0;
    }

    @Override
    public BoutiqueAdHolder onCreateItem(ViewGroup parent, int viewType) {
        return new BoutiqueAdHolder(inflater.inflate(R.layout.layout_boutique_divided_cover,parent,false), context);
    }

    @Override
    public void onBindItem(BoutiqueAdHolder holder, int position) {
        holder.bindAdGrid((BoutiqueDividedItem_ad) getItem(position), coverWidth, coverHeight, marginLeft, marginTop, marginRight);
    }

    public BoutiqueDividedAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public void setSizes(int coverWidth, int coverHeight, int marginLeft, int marginTop, int marginRight) {
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;

        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
    }
}
