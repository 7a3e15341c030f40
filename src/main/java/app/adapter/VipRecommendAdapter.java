/*
 * Shows recommended VIP items as cards with a cover, name and short description, each read from
 * the item list held by BaseRecyclerAdapter. All rows share one layout, and every cover is
 * requested at one fixed width.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.loader.imageloader.ImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.VipRecommendItemEntity;
import com.u17.utils.DensityUtils;

public class VipRecommendAdapter extends BaseRecyclerAdapter<VipRecommendItemEntity, VipRecommendAdapter.RecommendViewHolder> {
    /**
     * Pixel value of 140dp, computed once and passed as the ImageRequest size for every cover.
     */
    private int coverWidth;

    public VipRecommendAdapter(Context context) {
        super(context);

        coverWidth = DensityUtils.dp2px(context, 140);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vip_recommend, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindItem(RecommendViewHolder holder, int position) {
        // The position must index the current items list.
        VipRecommendItemEntity item = getItems().get(position);
        ImageRequest imageRequest = new ImageRequest(item.cover, coverWidth, AppConfig.IMAGE_REQUEST_TAG);
        // Tap-to-retry is off and animated covers start on their own.
        AbstractDraweeController dc = holder.coverView.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();

        holder.coverView.setController(dc);
        holder.nameView.setText(item.name);
        holder.descView.setText(item.short_description);
    }

    /**
     * Finds the three views once per inflated cell, so binding only sets their content.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        public U17DraweeView coverView;
        public TextView nameView, descView;

        public RecommendViewHolder(View view) {
            super(view);
            coverView = (U17DraweeView) view.findViewById(R.id.iv_vip_recommend_cover);
            nameView = (TextView) view.findViewById(com.u17.utils.R.id.tv_title);
            descView = (TextView) view.findViewById(R.id.tv_sub_title);
        }
    }
}
