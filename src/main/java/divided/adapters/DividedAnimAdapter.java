/*
 * Turns SimpleAnimItem entries into rows inflated from the inner divided anim layout. The base
 * adapter asks for a view type, creates holders through createAnimHolder and binds through
 * bindAnimHolder. Each new holder receives the context, the shared CommonDividedItem and a
 * snapshot of the spacing fields. Each bind passes the item and its data position.
 */
package divided.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.rewards.holder.AnimHolder;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.SimpleAnimItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;

public class DividedAnimAdapter extends HeaderFooterAdapter{

    private LayoutInflater inflater;

    private int leftInset;
    private int topInset;
    private int rightInset;
    private int bottomInset;
    private int startSpacing;
    private int endSpacing;

    /**
     * This one item is handed to every holder this adapter creates.
     */
    private CommonDividedItem dividedItem;

    public DividedAnimAdapter(Context ctx,CommonDividedItem item){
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
        // A fixed type of 103 means all anim rows reuse one pool of AnimHolder instances.
        return 103;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createAnimHolder(parent,viewType);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int dataPosition) {
        bindAnimHolder((AnimHolder)holder,dataPosition);
    }

    public AnimHolder createAnimHolder(ViewGroup parent, int viewType){
        View view=inflater.inflate(R.layout.layout_common_inner_divided_anim,parent,false);
        AnimHolder holder=new AnimHolder(view);
        holder.setContext(context);
        // The divided item is bound when the holder is created rather than on each bind, because
        // it is the same for every row.
        holder.bind(dividedItem);
        // Values set through setSpacing after this point do not reach holders that already exist.
        holder.setSizeAndMargins(leftInset,topInset,rightInset,bottomInset,startSpacing,endSpacing);
        return holder;
    }

    public void bindAnimHolder(AnimHolder holder,int datePosition){
        // Each stored item must be a SimpleAnimItem, or this cast throws.
        SimpleAnimItem animItem = (SimpleAnimItem) getItem(datePosition);
        holder.bindAnim(animItem,datePosition);
    }
}
