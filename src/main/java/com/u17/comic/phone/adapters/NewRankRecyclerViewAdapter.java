/*
 * Renders the rank feed from RankDividedItem entries, whose divided UI type picks a decoration,
 * bar or normal holder. The constructor computes the bar height and the normal cell size once from
 * the screen width. bindItem passes these sizes to the holder matching the item's type, so
 * createItemViewHolder must have built that holder for the same type.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.viewholders.NewRankDividedHolder_Bar;
import com.u17.comic.phone.viewholders.NewRankDividedHolder_Decoration;
import com.u17.comic.phone.viewholders.NewRankDividedHolder_Normal;
import com.u17.comic.phone.viewholders.NewRankRecyclerViewHolder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.configs.U17AppCfg;
import com.u17.loader.entitys.RankDividedItem;
import com.u17.loader.entitys.RankDividedItem_bar;
import com.u17.loader.entitys.RankDividedItem_normal;
import com.u17.utils.ContextUtil;

public class NewRankRecyclerViewAdapter extends HFRecyclerViewAdapter {
    /**
     * Height-to-width ratio of normal cells, set to a fixed value in the constructor.
     */
    private float scale = 1.0f;

    private int normalWidth;        // normal项实际宽度
    private int normalHeight;       // normal项的实际高度
    private int barHeight;         // bar项的实际高度

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NewRankRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public NewRankRecyclerViewAdapter(Context context) {
        super(context);

        int screenWidth = ContextUtil.getScreenWidth(U17AppCfg.getAppContext());
        barHeight = ContextUtil.dipToPx(U17AppCfg.getAppContext(), 48);
        // Three columns after two 5dp gaps; with 5dp = 15px on a 1080px screen, normalWidth = 350
        // and normalHeight = (int) (350 * 1.2676057) = 443.
        normalWidth = (int) ((screenWidth - ContextUtil.dipToPx(U17AppCfg.getAppContext(), 5) * 2) / 3f);

        scale = 1.2676057f;
        normalHeight = (int) (normalWidth * scale);
    }

    @Override
    public int getItemType(int position) {
        RankDividedItem dividedItem = (RankDividedItem) getItem(position);
        // A missing item yields type 0, for which no holder is created.
        return dividedItem != null ? dividedItem.getDividedUIType() : 0;
    }

    public NewRankRecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        NewRankRecyclerViewHolder holder = null;
        // Any type other than 1, 2 or 3 leaves holder null.
        switch (viewType) {
            case 1:
                holder = new NewRankDividedHolder_Decoration(LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.layout_boutique_divided_decoration, parent, false), context);
                break;
            case 2:
                holder = new NewRankDividedHolder_Bar(LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.layout_boutique_divided_bar_old, parent, false), context);
                break;
            case 3:
                holder = new NewRankDividedHolder_Normal(LayoutInflater.from(context).inflate(R.layout.layout_new_vip_divided_normal, parent, false), context);
                break;
            default:
                break;
        }

        return holder;
    }

    public void bindItem(NewRankRecyclerViewHolder holder, int position) {
        int viewType = getItemType(position);

        RankDividedItem item = (RankDividedItem) getItem(position);
        if (item != null) {
            // Decoration rows (type 1) take no data and are not bound; only bar and normal rows
            // receive their sizes.
            switch (viewType) {
                case 2:
                    ((NewRankDividedHolder_Bar) holder).bindBar((RankDividedItem_bar) item, barHeight);
                    break;
                case 3:
                    ((NewRankDividedHolder_Normal) holder).bindNormal((RankDividedItem_normal) item, normalWidth, normalHeight);
                    break;
            }
        }
    }
}
