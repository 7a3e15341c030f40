/*
 * Holds a coupon group row, marked deprecated, with a title above a nested list. The nested
 * RecyclerView gets a vertical LinearLayoutManager here, so callers only need to set its adapter.
 */
package app.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

@Deprecated
public class CouponTotalListHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public RecyclerView list;

    public CouponTotalListHolder(View itemView) {
        super(itemView);
        title = (TextView)itemView.findViewById(R.id.tv_item_coupon_total_title);
        list = (RecyclerView)itemView.findViewById(R.id.rv_item_coupon_total_content);
        list.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
    }

}
