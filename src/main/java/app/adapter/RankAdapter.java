/*
 * Feeds a rank list built on PageStateAdapter, where each RankDividedItem's getDividedUIType picks
 * a holder: 1 a blank spacer, 2 a bar, 3 a normal cover. The constructor fixes the bar margin and
 * the cover size once from the screen width, and onBindItemViewHolder passes those pixel values to
 * the holder of each type.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.viewholder.BaseRankHolder;
import app.viewholder.RankDividedBarHolder;
import app.viewholder.RankDividedBlankHolder;
import app.viewholder.RankDividedNormalHolder;

import com.u17.comic.phone.R;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.RankDividedItem;
import com.u17.loader.entitys.RankDividedItem_bar;
import com.u17.loader.entitys.RankDividedItem_normal;
import com.u17.utils.DensityUtils;

public class RankAdapter extends PageStateAdapter<RankDividedItem, BaseRankHolder> {

    private LayoutInflater layoutInflater;
    private int leftMargin;
    private float rankRatio = 1f;
    private int normalCoverWidth;
    private int normalCoverHeight;
    private int dividerHeight;

    public RankAdapter(final Context context, int leftMargin, int PX_PAGE_STATE_HEIGHT) {
        // The caller's margin and page-state height go to the superclass, while this class's own
        // bar margin is fixed at 25dp in pixels.
        super(context, leftMargin, PX_PAGE_STATE_HEIGHT);
        int screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
        this.leftMargin = DensityUtils.dpToPx(AppConfig.getContext(), 25);
        // Three columns with four 8dp gaps: on a 1080px screen at 3x density, (1080 - 96) / 3 =
        // 328px wide, and 328 * 1.32 truncates to 432px high.
        normalCoverWidth = (int) ((screenWidth - DensityUtils.dpToPx(AppConfig.getContext(), 8) * 4) / 3f); //3列图宽
        rankRatio = 1.32f;
        normalCoverHeight = (int) (normalCoverWidth * rankRatio);//普通图高
        dividerHeight = DensityUtils.dpToPx(AppConfig.getContext(), 1);
        layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getContentViewType(int position) {
        RankDividedItem item = getItem(position);
        // A null item maps to type 0, for which onCreateItemViewHolder has no case and returns
        // null.
        return item != null ? item.getDividedUIType() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseRankHolder holder = null;
        // Any type other than 1, 2 or 3 leaves the holder null.
        switch (viewType) {
            case 1:
                View view4 = layoutInflater.inflate(R.layout.layout_recyclerview_bottom_decoration, parent, false);
                holder = new RankDividedBlankHolder(view4, context);
                break;
            case 2:
                View view = layoutInflater.inflate(R.layout.layout_normal_divided_bar, parent, false);
                holder = new RankDividedBarHolder(view, context);
                break;
            case 3:
                View view2 = layoutInflater.inflate(R.layout.layout_new_vip_divided_normal, parent, false);
                holder = new RankDividedNormalHolder(view2, context);
                break;
        }
        return holder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 1 spacers get no binding, and the casts assume types 2 and 3 always carry bar and
        // normal items.
        int viewType = getContentViewType(position);
        RankDividedItem item = getItem(position);
        if (item == null) {
            return;
        }
        switch (viewType) {
            case 2:
                ((RankDividedBarHolder) holder).bindBar((RankDividedItem_bar) item, leftMargin);
                break;
            case 3:
                ((RankDividedNormalHolder) holder).bindNormalItem((RankDividedItem_normal) item,normalCoverWidth,normalCoverHeight,dividerHeight);
                break;
        }
    }
}
