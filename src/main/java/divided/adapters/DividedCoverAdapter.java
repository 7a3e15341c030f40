/*
 * Builds comic cover rows whose data items are CommonDividedItem objects, each choosing its own
 * holder through getDividedUIType. Type 14 yields a ComicPriceHolder. Type 13 and any other type
 * yield a ComicCoverHolder that receives the ReadingTimer. All of these inflate the same
 * coverandtext layout. Binding hands the whole item to the holder, and skips rows whose item is
 * null.
 */
package divided.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.rewards.holder.ComicCoverHolder;
import app.rewards.holder.ComicPriceHolder;
import app.ui.divided.CommonDividedHolder;

import com.u17.comic.phone.R;
import com.u17.comic.phone.ReadingTimer;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;

public class DividedCoverAdapter extends HeaderFooterAdapter{
    private LayoutInflater inflater;

    /**
     * This ReadingTimer is passed only to ComicCoverHolder instances. Price holders never receive
     * it.
     */
    private ReadingTimer listener;

    public DividedCoverAdapter(Context ctx,ReadingTimer listener){
        super(ctx);
        this.listener=listener;
        inflater=LayoutInflater.from(ctx);
    }

    @Override
    public int getDataViewType(int dataPosition) {
        CommonDividedItem commonDividedItem= (CommonDividedItem) getItem(dataPosition);
        // A null item maps to type 0, which createCoverHolder handles through its default branch.
        return commonDividedItem!=null ? commonDividedItem.getDividedUIType() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createCoverHolder(parent,viewType);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int dataPosition) {
        bindCoverHolder((CommonDividedHolder)holder,dataPosition);
    }

    public CommonDividedHolder createCoverHolder(ViewGroup parent, int viewType){
        CommonDividedHolder holder=null;
        // For example, an item reporting UI type 14 gets a ComicPriceHolder, while types 13, 0 or
        // 7 all get a ComicCoverHolder.
        switch (viewType){
            case 13:{
                holder=new ComicCoverHolder(inflater.inflate(R.layout.layout_common_divided_coverandtext,parent,false),listener);
            }
            break;
            case 14:{
                holder=new ComicPriceHolder(inflater.inflate(R.layout.layout_common_divided_coverandtext,parent,false));
            }
            break;
            // Any type other than 13 or 14 falls back to the cover holder, so an unexpected UI
            // type still produces a row.
            default:{
                holder=new ComicCoverHolder(inflater.inflate(R.layout.layout_common_divided_coverandtext,parent,false),listener);
            }
        }
        return holder;
    }

    public void bindCoverHolder(CommonDividedHolder holder,int datePosition){
        CommonDividedItem item= (CommonDividedItem) getItem(datePosition);
        // A null item leaves the recycled holder showing whatever it last bound.
        if(item==null){
            return;
        }
        holder.bind(item);
    }
}
