/*
 * Turns a list of AD objects into RecyclerView rows inflated from the common divided ad layout.
 * The HeaderFooterAdapter base calls getDataViewType, onCreateItem and onBindItem. Creating a
 * holder copies the shared CommonDividedItem and the current spacing into it, and binding passes
 * only the ad and its position. Call setSpacing before any rows are created: a holder reads the
 * spacing once, when it is created.
 */
package divided.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.rewards.holder.AdItemHolder;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;

public class DividedAdAdapter extends HeaderFooterAdapter{

    private LayoutInflater inflater;

    private int leftInset;
    private int topInset;
    private int rightInset;
    private int bottomInset;
    private int startSpacing;
    private int endSpacing;

    private CommonDividedItem dividedItem;

    public DividedAdAdapter(Context ctx,CommonDividedItem item){
        super(ctx);
        inflater= LayoutInflater.from(ctx);
        dividedItem=item;
    }

    public void setSpacing(int leftInset,int topInset,int rightInset,int bottomInset,int startSpacing,int endSpacing){
        this.leftInset=leftInset;
        this.topInset=topInset;
        this.rightInset=rightInset;
        this.bottomInset=bottomInset;
        this.startSpacing=startSpacing;
        this.endSpacing=endSpacing;
    }

    @Override
    public int getDataViewType(int dataPosition) {
        // Every data row returns the same type, 101, so all ad rows share one recycled holder
        // pool. Its sibling adapters return 102 to 105.
        return 101;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createAdHolder(parent,viewType);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int dataPosition) {
        // The cast holds because onCreateItem builds only AdItemHolder instances for data rows.
        bindAdHolder((AdItemHolder)holder,dataPosition);
    }

    public AdItemHolder createAdHolder(ViewGroup parent, int viewType){
        View view=inflater.inflate(R.layout.layout_common_divided_ad,parent,false);
        AdItemHolder holder=new AdItemHolder(view);
        holder.setContext(context);
        holder.bind(dividedItem);
        // This is the only place spacing reaches a holder, so changing it later leaves existing
        // holders unchanged.
        holder.setSizeAndMargins(leftInset,topInset,rightInset,bottomInset,startSpacing,endSpacing);
        return holder;
    }

    public void bindAdHolder(AdItemHolder holder,int datePosition){
        // The stored item is read as an AD, so a list holding other types fails here with a
        // ClassCastException.
        AD ad = (AD) getItem(datePosition);
        holder.bindAd(ad,datePosition);
    }
}
