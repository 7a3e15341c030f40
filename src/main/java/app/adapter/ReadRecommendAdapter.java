/*
 * Shows ReadRecommendItem covers in a BaseRecyclerAdapter using ComicCoverHolder. Cover size
 * depends on the style set through setStyle. Single fits four columns and triple fits three, both
 * with 8dp gaps and a height of 1.3 times the width. Double uses a fixed 145x191dp. Each bind sets
 * the container width and cover height, picks a cover URL, and loads it through Fresco with the
 * read-recommend referer. Because sizes are computed only in setStyle or updateItemSize, binding
 * before either call uses a width and height of 0.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.ReadRecommendItem;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.AppImageRequest;
import app.viewholder.ComicCoverHolder;

public class ReadRecommendAdapter extends BaseRecyclerAdapter<ReadRecommendItem, ComicCoverHolder> {

    /**
     * Stays 0 until updateItemSize runs.
     */
    private int itemWidth = 0;

    private int itemHeight = 0;

    /**
     * Cover height divided by width for the single and triple styles.
     */
    private float aspectRatio = 1.3f;

    public static final int STYLE_SINGLE = 1;

    public static final int STYLE_DOUBLE = 2;

    public static final int STYLE_TRIPLE = 3;

    private int style = STYLE_SINGLE;

    private Context context;

    private String referer;

    public ReadRecommendAdapter(Context context) {
        super(context);
        this.context = context;
        this.referer = AppConfig.REFERER_READ_RECOMMEND;
    }

    public void setStyle(int style) {
        this.style = style;
        updateItemSize(style);
    }

    /**
     * 更新item尺寸
     *
     * @param style
     */
    public void updateItemSize(int style) {
        if (style == STYLE_SINGLE||style == STYLE_TRIPLE) {
            // Uses the shorter screen side, so the result is the same in portrait and landscape.
            int displayWidth = Math.min(DensityUtils.getScreenWidth(AppConfig.getContext()), DensityUtils.getScreenHeight(AppConfig.getContext()));
            int interval = DensityUtils.dip2px(AppConfig.getContext(), 8);
            if (style == STYLE_SINGLE) {
                // Example: a 1080px side with 8dp at 24px gives (1080-120)/4 = 240 wide and 312
                // high. Triple gives (1080-96)/3 = 328 wide and 426 high.
                itemWidth = (int) ((displayWidth - interval * 5) / 4f);
            } else if (style == STYLE_TRIPLE) {
                itemWidth = (int) ((displayWidth - interval * 4) / 3f);
            }
            itemHeight = (int) ((float) itemWidth * aspectRatio);
        } else if (style == STYLE_DOUBLE) {
            // The double style ignores the screen size and the aspect ratio.
            itemWidth = DensityUtils.dip2px(AppConfig.getContext(), 145);
            itemHeight = DensityUtils.dip2px(AppConfig.getContext(), 191);
        }
    }

    public ComicCoverHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_guess_like_item, parent, false);
        return new ComicCoverHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type.
        return 1;
    }

    @Override
    public void onBindItem(ComicCoverHolder holder, int position) {
        ReadRecommendItem item = getItem(position);
        if (item == null) return;

        //容器尺寸
        holder.itemView.getLayoutParams().width = itemWidth;

        //封面尺寸
        holder.cover.getLayoutParams().height = itemHeight;
        // Only the double style hides the name.
        if (style == STYLE_DOUBLE) {
            holder.name.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.name, View.GONE);
        }

        //绑定封面数据
        String coverUrl = DensityUtils.getCoverUrl(item);
        // Falls back to the item's own cover field when DensityUtils yields no URL.
        if (TextUtils.isEmpty(coverUrl)){
            coverUrl = item.getCover();
        }

        // The computed cover height travels with the request along with the referer.
        AppImageRequest imageRequest = new AppImageRequest(coverUrl, itemHeight,referer);
        AbstractDraweeController controller = holder.cover.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(controller);

        //绑定文字信息
        holder.name.setText(item.getName());

        if (style == STYLE_SINGLE) {
            holder.name.setText(item.getName());
        }
    }

    /**
     * Exposes the height computed by the last style update, which is 0 if none has run.
     */
    public int getItemHeight() {
        return itemHeight;
    }

    public String getReferer() {
        return referer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
