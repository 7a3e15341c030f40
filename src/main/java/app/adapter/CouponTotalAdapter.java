/*
 * Shows titled groups of coupons, each row holding a nested list driven by its own CouponAdapter2.
 * The sub-adapters are cached by row position in a map: the first bind at a position creates one
 * from the group's content, and later binds push new content into it with setItems. Either way,
 * the cached adapter is attached to the row's list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.viewholder.CouponTotalListHolder;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.CouponTotalItem;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class CouponTotalAdapter extends HeaderFooterAdapter<CouponTotalItem, CouponTotalListHolder> {
    private LayoutInflater inflater;
    /**
     * Maps row position to its sub-adapter. Entries are never removed, so a position keeps its
     * adapter even when the group at that position changes.
     */
    private Map<Integer,CouponAdapter2> subAdapters;

    public CouponTotalAdapter(Context context) {
        super(context);
        inflater=LayoutInflater.from(context);
        subAdapters=new HashMap<>();
    }

    @Override
    public CouponTotalListHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView=inflater.inflate(R.layout.item_coupon_total_item,parent,false);
        return new CouponTotalListHolder(itemView);
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public void onBindItem(CouponTotalListHolder holder, int position) {
        CouponTotalItem totalItem=getItem(position);
        holder.title.setText(totalItem.getTitle());
        // Reusing the cached adapter avoids rebuilding the nested list each time a row is scrolled
        // back into view.
        if (subAdapters.get(position)==null){
            CouponAdapter2 subAdapter=new CouponAdapter2(context,totalItem.getContent());
            subAdapters.put(position,subAdapter);
        }else{
            subAdapters.get(position).setItems(totalItem.getContent());
        }
        holder.list.setAdapter(subAdapters.get(position));
    }
}
