/*
 * Renders the VIP feed from VipDividedItem entries, each routed by its divided UI type to a
 * decoration, bar or normal holder. Sizes are fixed once in the constructor: a 48dp bar height and
 * a three-column normal cell scaled by a constant ratio. bindItem casts the holder by the type of
 * the item at that position, so the holder created for that position must match.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.viewholders.NewVipDividedHolder_Bar;
import com.u17.comic.phone.viewholders.NewVipDividedHolder_Decoration;
import com.u17.comic.phone.viewholders.NewVipDividedHolder_Normal;
import com.u17.comic.phone.viewholders.NewVipRecyclerViewHolder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.configs.U17AppCfg;
import com.u17.loader.entitys.VipDividedItem;
import com.u17.loader.entitys.VipDividedItem_bar;
import com.u17.loader.entitys.VipDividedItem_normal;
import com.u17.utils.ContextUtil;

public class NewVipRecyclerViewAdapter extends HFRecyclerViewAdapter {
    /**
     * Height-to-width ratio of normal cells, replaced by a fixed value in the constructor.
     */
    private float scale = 1.0f;

    private int normalWidth;        // normal项实际宽度
    private int normalHeight;       // normal项的实际高度
    private int barHeight;         // bar项的实际高度

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NewVipRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public NewVipRecyclerViewAdapter(Context context) {
        super(context);

        int screenWidth = ContextUtil.getScreenWidth(U17AppCfg.getAppContext());
        barHeight = ContextUtil.dipToPx(U17AppCfg.getAppContext(), 48);
        // Splits the screen, less two 5dp gaps, into three; e.g. 1080px with 15px gaps gives 350px
        // wide and (int) (350 * 1.2676057) = 443px tall.
        normalWidth = (int) ((screenWidth - ContextUtil.dipToPx(U17AppCfg.getAppContext(), 5) * 2) / 3f);

        scale = 1.2676057f;
        normalHeight = (int) (normalWidth * scale);
    }

    @Override
    public int getItemType(int position) {
        VipDividedItem dividedItem = (VipDividedItem) getItem(position);
        // A null item maps to type 0, which has no holder below.
        return dividedItem != null ? dividedItem.getDividedUIType() : 0;
    }

    public NewVipRecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        NewVipRecyclerViewHolder holder = null;
        // Types outside 1 to 3 return a null holder.
        switch (viewType) {
            case 1:
                holder = new NewVipDividedHolder_Decoration(LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.layout_boutique_divided_decoration, parent, false), context);
                break;
            case 2:
                holder = new NewVipDividedHolder_Bar(LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.layout_boutique_divided_bar_old, parent, false), context);
                break;
            case 3:
                holder = new NewVipDividedHolder_Normal(LayoutInflater.from(context).inflate(R.layout.layout_new_vip_divided_normal, parent, false), context);
                break;
            default:
                break;
        }
        return holder;
    }

    public void bindItem(NewVipRecyclerViewHolder holder, int position) {
        int viewType = getItemType(position);

        VipDividedItem item = (VipDividedItem) getItem(position);
        if (item != null) {
            // Only bar and normal rows are bound; decoration rows (type 1) show their layout as
            // inflated.
            switch (viewType) {
                case 2:
                    ((NewVipDividedHolder_Bar) holder).bindBar((VipDividedItem_bar) item, barHeight);
                    break;
                case 3:
                    ((NewVipDividedHolder_Normal) holder).bindNormal((VipDividedItem_normal) item, normalWidth, normalHeight);
                    break;
            }
        }
    }
}
