/*
 * Shows address entities held in its own list, which setData replaces as a whole. Each bind fills
 * the text views and attaches a fresh listener bound to that row's entity to both the row and its
 * edit button, so a recycled holder never calls back with a stale entity.
 */
package com.u17.comic.phone.addresmanage.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.addresmanage.AddressListItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表：每行显示收货人、电话、地址，默认地址带"默认"标记。
 * 点击整行(选择)和编辑按钮都交给OnItemActionListener，按view id区分。
 */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressViewHolder> {

    public interface OnItemActionListener {
        void onItemAction(View view, AddressListItemEntity entity);
    }

    private final Context context;
    private final OnItemActionListener listener;
    /**
     * Holds the adapter's own list: setData copies the elements in, so changes to the caller's
     * list do not show until setData is called again.
     */
    private final List<AddressListItemEntity> items = new ArrayList<>();

    public AddressListAdapter(Context context, OnItemActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Null or empty input leaves the list empty, and the whole list is redrawn either way.
     */
    public void setData(List<AddressListItemEntity> data) {
        items.clear();
        if (!CommonUtil.isEmptyList(data)) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** 已保存的地址数 */
    public int getAddressCount() {
        // Same as getItemCount, since there are no header or footer rows.
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_address_list, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        final AddressListItemEntity entity = items.get(position);
        holder.nameText.setText(entity.name);
        holder.phoneText.setText(entity.phone);
        // The parts are joined with single spaces; a null field shows as the text null.
        holder.detailText.setText(entity.province + " " + entity.city + " " + entity.area + " " + entity.address);
        // is_default 为非0数字时是默认地址
        holder.defaultText.setVisibility(CommonUtil.parseIntOrDefault(entity.isDefault, 0) != 0 ? View.VISIBLE : View.GONE);
        // One listener serves both views and captures this position's entity; rebinding a recycled
        // holder replaces it.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, clicks do nothing.
                if (listener != null) {
                    listener.onItemAction(v, entity);
                }
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        holder.editButton.setOnClickListener(clickListener);
    }

    /**
     * Finds the row's views once per inflated layout, so binding does no lookups.
     */
    static class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView phoneText;
        TextView defaultText;
        TextView detailText;
        View editButton;

        AddressViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_address_name);
            phoneText = (TextView) itemView.findViewById(R.id.tv_address_phone);
            defaultText = (TextView) itemView.findViewById(R.id.tv_address_default);
            detailText = (TextView) itemView.findViewById(R.id.tv_address_detail);
            // Kept as a plain View because only its click is used.
            editButton = itemView.findViewById(R.id.iv_update_addres);
        }
    }
}
