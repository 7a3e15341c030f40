/*
 * Builds a grouped VIP feed in a list that supports headers and footers. Each VipDividedItem gives
 * a UI type that selects both the layout and the binding: 1 and 2 are three-image rows, 3 is a
 * cover, 4 is a full-width banner, 96 is a blank spacer, 97 is a bar and 98 and 99 are foot rows.
 * Pixel sizes are computed once from the screen width in the constructor. They are passed to each
 * holder when it is bound. createItemHolder and bindViewHolder switch on the same type, so a
 * holder created for a type must be the class the bind cast expects.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.NewVipFragment;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.VipDividedItem;
import com.u17.loader.entitys.VipDividedItem_bar;
import com.u17.loader.entitys.VipDividedItem_cover;
import com.u17.loader.entitys.VipDividedItem_foot;
import com.u17.loader.entitys.VipDividedItem_normal;
import com.u17.loader.entitys.VipDividedItem_topHalf;
import com.u17.utils.DisplayUtil;

import app.viewholder.VipBarHolder;
import app.viewholder.VipBlankHolder;
import app.viewholder.VipCoverHolder;
import app.viewholder.VipFootHolder;
import app.viewholder.VipNormalHolder;
import app.viewholder.VipTopHalfHolder;
import app.viewholder.DividedItemHolder2;

/**
 * VIP分组
 */
public class VipDividedAdapter extends HeaderFooterAdapter {

    private NewVipFragment fragment;
    private int contentWidth;
    private int coverWidth;        // 封面宽
    private int barHeight;           // 头条高
    private int normalWidth;          // 三图小图
    private int normalHeight;         // 三图小图
    private int topHalfWidth;        // 通栏大图的宽
    private int topHalfHeight;      // 通栏大图的高
    /**
     * Set to 58dp in the constructor; no bind call below passes it.
     */
    private int footHeight;

    private float coverRatio = 1.0f;
    /**
     * Cover width as a share of contentWidth. For example, contentWidth 1032 gives a cover about
     * 633px wide.
     */
    private float coverWidthRatio = 0.6133721f;
    private float topHalfRatio = 1.0f;
    private int dividerHeight;

    private LayoutInflater inflater;

    public VipDividedAdapter(Context context, NewVipFragment fragment, int spanCount, int sizeType) {
        super(context);

        this.fragment = fragment;

        // Screen width from the application context. Every size below is derived from it.
        int width = DisplayUtil.getScreenWidth(AppConfig.getContext());

        // Both side margins are taken off, so contentWidth = width - 2 × dp2px(8).
        contentWidth = width - DisplayUtil.dp2px(AppConfig.getContext(), 8) * 2;
        coverWidth = (int) (contentWidth * coverWidthRatio);
        barHeight = DisplayUtil.dp2px(AppConfig.getContext(), 25);
        footHeight = DisplayUtil.dp2px(AppConfig.getContext(), 58);

        // 三图
        normalWidth = (int) ((width - DisplayUtil.dp2px(AppConfig.getContext(), 8) * 4) / 3.f);
        coverRatio = (float) 792 / 600;
        // 600/1020 ≈ 0.588, the banner's height-to-width ratio.
        topHalfRatio = (float) 600 / 1020;
        // The height is the cell width times 1.32. A 328px cell becomes 432px, since the cast
        // truncates 432.96.
        normalHeight = (int) (normalWidth * coverRatio);
        //通栏封面
        topHalfWidth = width - DisplayUtil.dp2px(AppConfig.getContext(), 8) * 2;
        // The full screen width is used here, not topHalfWidth, so the banner height does not take
        // the side margins into account.
        topHalfHeight = (int) (width * topHalfRatio);

        dividerHeight = DisplayUtil.dp2px(AppConfig.getContext(), 1);
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getDataViewType(int position) {
        VipDividedItem dividedItem = (VipDividedItem) getItem(position);
        // A missing item is reported as type 0.
        return dividedItem != null ? dividedItem.getDividedUIType() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public DividedItemHolder2 createItemHolder(ViewGroup parent, int viewType) {

        DividedItemHolder2 holder = null;

        View view = null;

        // Holder classes per type: VipNormalHolder, VipCoverHolder, VipTopHalfHolder,
        // VipBlankHolder, VipBarHolder and VipFootHolder. The last is used for both 98 and 99.
        switch (viewType) {
            case 1:     //三图
            case 2:    //三图
                view = inflater.inflate(R.layout.layout_new_vip_divided_normal, parent, false);
                holder = new VipNormalHolder(view, context);
                break;
            case 3:
                view = inflater.inflate(R.layout.layout_boutique_divided_cover, parent, false);
                holder = new VipCoverHolder(view, context);
                break;
            case 4:
                view = inflater.inflate(R.layout.layout_boutique_divided_top_half, parent, false);
                holder = new VipTopHalfHolder(view, context);
                break;
            case 96:
                view = inflater.inflate(R.layout.layout_recyclerview_bottom_decoration, parent, false);
                holder = new VipBlankHolder(view, context);
                break;
            case 97:
                view = inflater.inflate(R.layout.layout_normal_divided_bar, parent, false);
                holder = new VipBarHolder(view, context);
                break;
            case 98:
                view = inflater.inflate(R.layout.layout_common_divided_foot_more_and_change, parent, false);
                // Foot holders get the fragment, so their actions can reach the VIP screen.
                holder = new VipFootHolder(view, context, fragment);
                break;
            case 99:
                view = inflater.inflate(R.layout.layout_common_divided_foot_more_and_change, parent, false);
                holder = new VipFootHolder(view, context, fragment);
                break;
        }
        return holder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DividedItemHolder2) holder, position);
    }

    public void bindViewHolder(DividedItemHolder2 holder, int position) {

        // The type is read again from the item. If the item now reports a different type than the
        // one the holder was created for, the cast below fails.
        int viewType = getDataViewType(position);

        VipDividedItem item = (VipDividedItem) getItem(position);

        // Returns early and leaves the holder's views as they were when the item is missing.
        if (item == null) {
            return;
        }

        // Type 96 has no case, so the blank spacer stays as it was inflated.
        switch (viewType) {
            case 1:    //三图
            case 2:  //三图
                ((VipNormalHolder) holder).bind((VipDividedItem_normal) item, normalWidth, normalHeight, dividerHeight);
                break;
            case 3:
                ((VipCoverHolder) holder).bindCompact((VipDividedItem_cover) item, contentWidth, coverWidth, dividerHeight);
                break;
            case 4:
                ((VipTopHalfHolder) holder).bindTopHalf((VipDividedItem_topHalf) item, topHalfWidth, topHalfHeight);
                break;
            case 97:
                ((VipBarHolder) holder).bind((VipDividedItem_bar) item, barHeight);
                break;
            // 98 calls showFootBoth and 99 calls showFootOnly on the same VipFootHolder class.
            case 98:
                ((VipFootHolder) holder).showFootBoth((VipDividedItem_foot) item);
                break;
            case 99:
                ((VipFootHolder) holder).showFootOnly((VipDividedItem_foot) item);
                break;
        }

    }
}
