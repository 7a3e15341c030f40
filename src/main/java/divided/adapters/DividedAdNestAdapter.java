/*
 * Turns AD objects into nested ad rows inflated from the inner divided adnest layout. The base
 * adapter drives creation and binding through the overrides. Unlike the plain ad adapter, it keeps
 * no CommonDividedItem and binds each ad without its position. Spacing set through setSpacing is
 * copied into a holder only when that holder is created.
 */
package divided.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.rewards.holder.NestAdHolder;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.AD;

public class DividedAdNestAdapter extends HeaderFooterAdapter{

    private LayoutInflater inflater;

    private int leftInset;
    private int topInset;
    private int rightInset;
    private int bottomInset;
    private int startSpacing;
    private int endSpacing;

    public DividedAdNestAdapter(Context ctx){
        super(ctx);
        inflater= LayoutInflater.from(ctx);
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
        // The single type 102 keeps nested ad rows in their own recycled pool.
        return 102;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createAdNestHolder(parent,viewType);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int dataPosition) {
        // onCreateItem only produces NestAdHolder instances, so this cast matches every data row.
        bindAdNestHolder((NestAdHolder)holder,dataPosition);
    }

    public NestAdHolder createAdNestHolder(ViewGroup parent, int viewType){
        View view=inflater.inflate(R.layout.layout_common_inner_divided_adnest,parent,false);
        NestAdHolder holder=new NestAdHolder(view);
        holder.setContext(context);
        // Spacing is read here once per holder, so call setSpacing before the list first lays out.
        holder.setSizeAndMargins(leftInset,topInset,rightInset,bottomInset,startSpacing,endSpacing);
        return holder;
    }

    public void bindAdNestHolder(NestAdHolder holder,int datePosition){
        AD ad = (AD) getItem(datePosition);
        // The holder receives only the ad, with no position.
        holder.bindAd(ad);
    }
}
