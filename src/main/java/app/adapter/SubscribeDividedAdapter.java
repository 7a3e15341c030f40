/*
 * Builds a grouped subscription feed in a list that supports headers and footers. Each item
 * reports a UI type: 1 and 2 are three-image rows, 3 is a cover, 4 is a full-width banner, 96 is a
 * blank spacer, 97 is a bar and 98 and 99 are foot rows. The constructor works out pixel sizes
 * once from the screen width. createItemHolder picks a layout and holder class for each type.
 * bindViewHolder reads the type again from the item and casts the holder to the class for that
 * type, then hands it those sizes. The two switches must therefore map types to the same holder
 * classes.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.NewSubscribeFragment;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.SubscribeDividedItem;
import com.u17.loader.entitys.SubscribeDividedItem_foot;
import com.u17.utils.DisplayUtil;

import app.viewholder.DividedItemHolder;
import app.viewholder.SubscribeDividedBarHolder;
import app.viewholder.SubscribeDividedBlankHolder;
import app.viewholder.SubscribeDividedCoverHolder;
import app.viewholder.SubscribeDividedFootHolder;
import app.viewholder.SubscribeNormalHolder;
import app.viewholder.SubscribeTopHalfHolder;

/**
 * 新快订阅分组
 */
public class SubscribeDividedAdapter extends HeaderFooterAdapter {

    /**
     * Screen width minus an 8dp margin on each side. It is used to size the cover and is passed to
     * compact cover binding.
     */
    private int contentWidth;
    private int coverWidth;                 // 封面宽
    private int barHeight;                  // 头条高
    private int normalWidth;                // 三图小图
    private int normalHeight;               // 三图小图
    private int topHalfWidth;               // 通栏大图的宽
    private int topHalfHeight;              // 通栏大图的高
    /**
     * Set to 1dp in the constructor and passed to the three-image and cover binds.
     */
    private int dividerHeight;

    private float coverRatio = 1.0f;
    /**
     * The cover takes up this fraction of contentWidth.
     */
    private float coverWidthRatio = 0.6133721f;
    private float topHalfRatio = 1.0f;

    private LayoutInflater inflater;
    private NewSubscribeFragment fragment;

    public SubscribeDividedAdapter(Context context, NewSubscribeFragment fragment, int spanCount, int sizeType) {
        super(context);

        this.fragment = fragment;

        // Width comes from the application context, not the context passed in.
        int width = DisplayUtil.getScreenWidth(AppConfig.getContext());

        contentWidth = width - DisplayUtil.dp2px(AppConfig.getContext(), 8) * 2;
        coverWidth = (int) (contentWidth * coverWidthRatio);
        barHeight = DisplayUtil.dp2px(AppConfig.getContext(), 25);

        // 三图
        normalWidth = (int) ((width - DisplayUtil.dp2px(AppConfig.getContext(), 8) * 4) / 3.f);
        // 792/600 = 1.32, the height-to-width ratio of a three-image cell.
        coverRatio = (float) 792 / 600;
        topHalfRatio = (float) 600 / 1020;
        // For example, a 1080px screen where 8dp is 24px gives normalWidth (1080 - 96) / 3 = 328
        // and normalHeight 328 × 1.32 = 432.96, truncated to 432.
        normalHeight = (int) (normalWidth * coverRatio);
        //通栏封面
        topHalfWidth = width - DisplayUtil.dp2px(AppConfig.getContext(), 8) * 2;
        // This height uses the full screen width, not topHalfWidth. A 1080px screen gives 1080 ×
        // 600/1020 ≈ 635.
        topHalfHeight = (int) (width * topHalfRatio);

        dividerHeight = DisplayUtil.dp2px(AppConfig.getContext(), 1);
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getDataViewType(int position) {
        // A missing item reports type 0, which createItemHolder sends to the default case.
        SubscribeDividedItem dividedItem = (SubscribeDividedItem) getItem(position);
        return dividedItem != null ? dividedItem.getDividedUIType() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public DividedItemHolder createItemHolder(ViewGroup parent, int viewType) {

        DividedItemHolder holder = null;

        View view = null;

        // Types 1 and 2 share a layout and holder, and so do 98 and 99. The pairs differ only in
        // what bindViewHolder does.
        switch (viewType) {
            case 1:   // 三图
            case 2:    // 三图
                view = inflater.inflate(R.layout.layout_new_vip_divided_normal, parent, false);
                holder = new SubscribeNormalHolder(view, context);
                break;
            case 3:
                view = inflater.inflate(R.layout.layout_boutique_divided_cover, parent, false);
                holder = new SubscribeDividedCoverHolder(view, context);
                break;
            case 4:
                view = inflater.inflate(R.layout.layout_boutique_divided_top_half, parent, false);
                holder = new SubscribeTopHalfHolder(view, context);
                break;
            // Type 96 and any unlisted type have no bind case, so the blank view stays as inflated.
            default:
            case 96:
                view = inflater.inflate(R.layout.layout_recyclerview_bottom_decoration, parent, false);
                holder = new SubscribeDividedBlankHolder(view, context);
                break;
            case 97:
                view = inflater.inflate(R.layout.layout_normal_divided_bar, parent, false);
                holder = new SubscribeDividedBarHolder(view, context);
                break;
            case 98:
                view = inflater.inflate(R.layout.layout_common_divided_foot_more_and_change, parent, false);
                // Foot holders are the only ones given the fragment.
                holder = new SubscribeDividedFootHolder(view, context, fragment);
                break;
            case 99:
                view = inflater.inflate(R.layout.layout_common_divided_foot_more_and_change, parent, false);
                holder = new SubscribeDividedFootHolder(view, context, fragment);
                break;
        }
        return holder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DividedItemHolder) holder, position);
    }

    public void bindViewHolder(DividedItemHolder holder, int position) {

        // The type is read from the item, not the holder. The cast below works only if the item
        // still reports the type the holder was created for.
        int viewType = getDataViewType(position);

        com.u17.loader.entitys.SubscribeDividedItem item = (SubscribeDividedItem) getItem(position);

        // A missing item leaves the holder as it was inflated.
        if (item == null) {
            return;
        }

        // Each cast expects the item subclass that goes with its type, such as the normal subclass
        // for 1 and 2.
        switch (viewType) {
            case 1:   // 三图
            case 2:   //三图
                ((SubscribeNormalHolder) holder).bind((com.u17.loader.entitys.SubscribeDividedItem_normal) item, normalWidth, normalHeight, dividerHeight);
                break;
            case 3:
                ((SubscribeDividedCoverHolder) holder).bindCoverItemCompact((com.u17.loader.entitys.SubscribeDividedItem_cover) item, contentWidth, coverWidth, dividerHeight);
                break;
            case 4:
                ((SubscribeTopHalfHolder) holder).bindTopHalf((com.u17.loader.entitys.SubscribeDividedItem_topHalf) item, topHalfWidth, topHalfHeight);
                break;
            case 97:
                ((SubscribeDividedBarHolder) holder).bindBar((com.u17.loader.entitys.SubscribeDividedItem_bar) item, barHeight);
                break;
            // 98 and 99 use the same holder class, but 98 calls showFootBoth and 99 calls
            // showFootOnly.
            case 98:
                ((SubscribeDividedFootHolder) holder).showFootBoth((SubscribeDividedItem_foot) item);
                break;
            case 99:
                ((SubscribeDividedFootHolder) holder).showFootOnly((SubscribeDividedItem_foot) item);
                break;
        }
    }
}
