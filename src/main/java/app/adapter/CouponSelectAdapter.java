/*
 * Shows coupons as a single-choice list in which only the selected row's checkbox is checked. A
 * tap moves the selection and tells an optional listener. selectedPosition starts at 0, so the
 * first coupon stays checked until setSelectedPosition or a tap changes it.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.loader.entitys.SelectCouponItem;

import app.viewholder.CouponHolder;

public class CouponSelectAdapter extends BaseRecyclerAdapter<SelectCouponItem, CouponHolder> {

    private int selectedPosition = 0;                // 选中的Position

    private OnCouponSelectListener selectListener;


    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createCouponHolder(parent, viewType);
    }

    @Override
    public void onBindItem(final CouponHolder holder, int position) {
        final SelectCouponItem item = getItem(position);
        holder.couponName.setText(item.title);
        // The checkbox ignores touches, so the whole row handles taps.
        holder.checkBox.setClickable(false);
        if (selectedPosition == position) {
            selectedPosition = position;
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Redraws only the old and the new rows; moving from 0 to 2, for example,
                // refreshes rows 0 and 2.
                int oldSelectedPosition = selectedPosition;
                selectedPosition = position;

                onItemChanged(oldSelectedPosition);
                onItemChanged(selectedPosition);

                if (selectListener != null) {
                    selectListener.onCouponSelected(selectedPosition, item);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        // A null item list counts as empty.
        return getItems() == null ? 0 : getItems().size();
    }


    public interface OnCouponSelectListener {
        void onCouponSelected(int position, SelectCouponItem item);
    }

    public CouponSelectAdapter(Context context) {
        super(context);
        selectedPosition = 0;
    }


    /**
     * No range check is done, so a position outside the list leaves no row checked. Redraws every
     * row.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setSelectListener(OnCouponSelectListener listener) {
        selectListener = listener;
    }

    public CouponHolder createCouponHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_select_coupon, null);
        final CouponHolder holder = new CouponHolder(itemView);
        return holder;
    }
}
