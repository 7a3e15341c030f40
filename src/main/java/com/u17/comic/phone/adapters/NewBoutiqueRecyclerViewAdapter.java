/*
 * Renders the boutique feed. Each item carries a divided UI type that picks one of seven holder
 * classes and the pixel sizes passed to it. The constructor derives all widths and heights once
 * from the screen width and fixed ratios, then loads the current user's saved coin count. The
 * header view is wrapped in BoutiqueHeadViewHolder. onBindHeader shows the header's tips view when
 * the pending coin value set by setPendingCoins exceeds the last saved value, and writes the
 * pending value to U17AppCfg when it does not.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.viewholders.NewBoutiqueDividedHolder_Bar;
import com.u17.comic.phone.viewholders.NewBoutiqueDividedHolder_Cover;
import com.u17.comic.phone.viewholders.NewBoutiqueDividedHolder_Decoration;
import com.u17.comic.phone.viewholders.NewBoutiqueDividedHolder_Free;
import com.u17.comic.phone.viewholders.NewBoutiqueDividedHolder_Hot;
import com.u17.comic.phone.viewholders.NewBoutiqueDividedHolder_Normal;
import com.u17.comic.phone.viewholders.NewBoutiqueDividedHolder_Rank;
import com.u17.comic.phone.viewholders.NewBoutiqueRecyclerViewHolder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.entitys.BoutiqueDividedItem;
import com.u17.loader.entitys.BoutiqueDividedItem_anim;
import com.u17.loader.entitys.BoutiqueDividedItem_bar;
import com.u17.loader.entitys.BoutiqueDividedItem_cover;
import com.u17.loader.entitys.BoutiqueDividedItem_free;
import com.u17.loader.entitys.BoutiqueDividedItem_hot;
import com.u17.loader.entitys.BoutiqueDividedItem_normal;
import com.u17.loader.entitys.BoutiqueDividedItem_rank;
import com.u17.utils.ContextUtil;

public class NewBoutiqueRecyclerViewAdapter extends HFRecyclerViewAdapter {
    /**
     * Height-to-width ratios; all four are replaced by fixed values in the constructor.
     */
    private float coverRatio = 1.0f;
    private float barRatio = 1.0f;
    private float normalRatio = 1.0f;
    private float rankRatio = 1.0f;

    private int halfWidth;          // 状元榜排名item实际宽度
    private int normalWidth;        // normal项实际宽度
    private int coverWidth;         // cover项实际宽度
    private int normalCoverWidth;   // normal中cover项实际宽度
    private int rankWidth;          // 状元榜排名item实际宽度

    private int coverHeight;        // cover实际高度
    private int normalCoverHeight;  // normal的cover实际高度
    private int normalHeight;       // normal实际高度
    private int rankHeight;         // 状元榜实际高度

    private long pendingCoins = 0;  // 待提示的数值
    private long savedCoins = 0;    // 保存起来的上次数值
    /**
     * Zero when no user is logged in, which keeps the header tip hidden.
     */
    private int userId = 0;
    /**
     * Fixed heights for bar, free and hot rows, converted from dp when the fields are initialised.
     */
    private int barHeight = ContextUtil.dipToPx(U17AppCfg.getAppContext(), 48);
    private int freeHeight = ContextUtil.dipToPx(U17AppCfg.getAppContext(), 170);
    private int hotHeight = ContextUtil.dipToPx(U17AppCfg.getAppContext(), 114);

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NewBoutiqueRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public NewBoutiqueRecyclerViewAdapter(Context context) {
        super(context);
        int screenWidth = ContextUtil.getScreenWidth(U17AppCfg.getAppContext());

        // Two columns after 20dp of margin, e.g. a 1080px screen with 20dp = 60px gives 510px;
        // this value is also used as the rank width.
        halfWidth = (screenWidth - ContextUtil.dipToPx(U17AppCfg.getAppContext(), 20)) / 2;

        coverRatio = 0.4630303f;
        barRatio = 1.2676057f;
        normalRatio = 0.6575758f;
        rankRatio = 0.4716981f;

        // Widths for three and two columns after two 5dp gaps; with 5dp = 15px on a 1080px screen,
        // normalWidth = 350 and coverWidth = 525.
        normalWidth = (int) ((screenWidth - ContextUtil.dipToPx(U17AppCfg.getAppContext(), 5) * 2) / 3f);
        coverWidth = (int) ((screenWidth - ContextUtil.dipToPx(U17AppCfg.getAppContext(), 5) * 2) / 2f);
        normalCoverWidth = coverWidth;
        rankWidth = halfWidth;

        // Each height is the width times its ratio, truncated. In the same example coverHeight =
        // (int) (525 * 0.4630303) = 243 and normalCoverHeight = 345. normalHeight = (int) (350 *
        // 1.2676057) = 443, and rankHeight = (int) (510 * 0.4716981 + 30) = 270.
        coverHeight = (int) (coverWidth * coverRatio);
        normalCoverHeight = (int) (normalCoverWidth * normalRatio);
        normalHeight = (int) (normalWidth * barRatio);
        rankHeight = (int) (rankWidth * rankRatio + (ContextUtil.dipToPx(U17AppCfg.getAppContext(), 5) * 2));

        loadUserState();
    }

    /**
     * Only stores the value; the tip changes the next time the header is bound.
     */
    public void setPendingCoins(long pendingCoins) {
        this.pendingCoins = pendingCoins;
    }

    public void loadUserState() { // 加载用户状态及用户上次保存的状态
        // A logged-in user with a positive id gets the coin count saved for that id; otherwise
        // every coin field resets to zero. Pending coins are cleared in both cases, so
        // setPendingCoins must follow a reload for a tip to show.
        if (U17UserCfg.getCurrentUser() != null && U17UserCfg.getCurrentUser().getUserId() > 0) {
            userId = U17UserCfg.getCurrentUser().getUserId();
            savedCoins = U17AppCfg.getInstance().getSavedCoins(userId);
            pendingCoins = 0;
        } else {
            userId = 0;
            pendingCoins = 0;
            savedCoins = 0;
        }
    }

    /**
     * Rereads the saved count for the current userId without touching pendingCoins.
     */
    public void reloadSavedCoins() {
        savedCoins = U17AppCfg.getInstance().getSavedCoins(userId);
    }

    @Override
    public int getItemType(int position) {
        BoutiqueDividedItem dividedItem = (BoutiqueDividedItem) getItem(position);
        // A missing item yields type 0, which createItemViewHolder does not handle.
        return dividedItem != null ? dividedItem.getDividedUIType() : 0;
    }

    public NewBoutiqueRecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        NewBoutiqueRecyclerViewHolder holder = null;
        // Types 6 and 7 share the normal holder; any other type, including 0, leaves holder null.
        switch (viewType) {
            case 2:
                holder = new NewBoutiqueDividedHolder_Bar(LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.layout_boutique_divided_bar_old, parent, false), context);
                break;
            case 3:
                holder = new NewBoutiqueDividedHolder_Cover(LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.layout_boutique_divided_cover, parent, false), context);
                break;
            case 4:
                holder = new NewBoutiqueDividedHolder_Free(LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.layout_boutique_divided_free, parent, false), context);
                break;
            case 1:
                holder = new NewBoutiqueDividedHolder_Decoration(LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.layout_boutique_divided_decoration, parent, false), context);
                break;
            case 8:
                holder = new NewBoutiqueDividedHolder_Rank(LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.layout_boutique_divided_rank, parent, false), context);
                break;
            case 6:
            case 7:
                holder = new NewBoutiqueDividedHolder_Normal(LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.layout_boutique_divided_normal, parent, false), context);
                break;
            case 5:
                holder = new NewBoutiqueDividedHolder_Hot(LayoutInflater.from(context).inflate(R.layout.layout_boutique_divided_hot, parent, false), context);
                break;
            default:
                break;
        }
        return holder;
    }

    public void bindItem(NewBoutiqueRecyclerViewHolder holder, int position) {
        // The same type decides every cast below, so the holder must have been created for this
        // position's type.
        int viewType = getItemType(position);

        BoutiqueDividedItem item = (BoutiqueDividedItem) getItem(position);
        if (item != null) {
            switch (viewType) {
                case 2:
                    ((NewBoutiqueDividedHolder_Bar) holder).bindBar((BoutiqueDividedItem_bar) item, barHeight);
                    break;
                case 3:
                    ((NewBoutiqueDividedHolder_Cover) holder).bindCover((BoutiqueDividedItem_cover) item, coverWidth, coverHeight);
                    break;
                case 4:
                    ((NewBoutiqueDividedHolder_Free) holder).bindFree((BoutiqueDividedItem_free) item, freeHeight);
                    break;
                case 8:
                    ((NewBoutiqueDividedHolder_Rank) holder).bindRank((BoutiqueDividedItem_rank) item, rankHeight, halfWidth);
                    break;
                // Type 7 sizes normal rows by the three-column width and the barRatio height. Type
                // 6 uses the two-column cover size and may hold either a normal or an anim item;
                // other item classes under type 6 stay unbound. Type 1 rows are never bound here.
                case 7:
                    ((NewBoutiqueDividedHolder_Normal) holder).bindNormal((BoutiqueDividedItem_normal) item, normalWidth, normalHeight);
                    break;
                case 6:  // 变种normal
                    NewBoutiqueDividedHolder_Normal normalHolder = (NewBoutiqueDividedHolder_Normal) holder;
                    if (item instanceof BoutiqueDividedItem_normal) {
                        normalHolder.bindNormal((BoutiqueDividedItem_normal) item, normalCoverWidth, normalCoverHeight);
                    } else if (item instanceof BoutiqueDividedItem_anim) {
                        normalHolder.bindAnim((BoutiqueDividedItem_anim) item, normalCoverWidth, normalCoverHeight);
                    }
                    break;
                case 5:
                    ((NewBoutiqueDividedHolder_Hot) holder).bindHot((BoutiqueDividedItem_hot) item, hotHeight);
                    break;
            }
        }
    }

    @Override
    protected boolean shouldBindHeader() {
        return true;
    }

    @Override
    protected void onBindHeader(RecyclerView.ViewHolder headerHolder) {
        BoutiqueHeadViewHolder holder = (BoutiqueHeadViewHolder) headerHolder;
        // Example: with saved 100 and pending 150 the tip shows, and saved moves to 150 in memory
        // only. On the next bind pending no longer exceeds saved, so the tip hides and 150 is
        // written for the user. Whenever pending is at or below saved, the pending value is
        // written, even when it is lower.
        if (this.userId > 0) {
            if (pendingCoins > savedCoins) {
                holder.tipsView.setVisibility(View.VISIBLE);
                savedCoins = pendingCoins;
            } else {
                holder.tipsView.setVisibility(View.GONE);
                U17AppCfg.getInstance().saveCoins(userId, pendingCoins);
            }
        } else {
            holder.tipsView.setVisibility(View.GONE);
        }
    }


    @Override
    public void setHeaderView(View headerView) {
        // Reuses the existing holder when the same view is set again, and wraps any new view so
        // the cast in onBindHeader holds.
        if (headerHolder == null || headerView != headerHolder.itemView) {
            headerHolder = new BoutiqueHeadViewHolder(headerView);
        }
    }

    /**
     * Header holder that looks up the tips view once from the header layout.
     */
    private static class BoutiqueHeadViewHolder extends HFViewHolder {
        private View tipsView;

        public BoutiqueHeadViewHolder(View itemView) {
            super(itemView);
            tipsView = itemView.findViewById(R.id.main_boutique_tips);
        }
    }
}
