/*
 * Binds ReadOverRecommendItem entries into RecyclerView rows. Each row is either a cover with a
 * name and subtitle, or, for an entry whose ad flag is set, an add icon labelled to view other
 * comics. The cover size is worked out once in the constructor from the shorter screen side and is
 * applied to every bound holder. Clicks start activities through action strings taken from
 * AppConfig, and tracking events are logged for shows and clicks. When the constructor is given
 * the id of the open comic, a click on that same comic also asks the opened screen to reset.
 */
package com.u17.phone.read.core.pannel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.ToastUtils;
import com.u17.TrackUtil;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.loader.imageloader.ResizedImageRequest;

public class ReadOverRecommendAdapter extends BaseRecyclerAdapter<ReadOverRecommendItem, RecommendItemHolder> {

    public static final int TYPE_ITEM = 1;
    private static final String LOG_TAG = "ReadOverRecommendItem";
    private Context context;
    private int textColor;


    /**
     * Cover size in pixels. computeItemSize sets it in each constructor, and onBindItem applies it
     * to every holder.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    // 封面高宽比
    private float ratio = 1.314285714285714f;
    // 当前正在阅读的漫画id
    private int currentComicId = -1;

    /**
     * Entry point used by the base adapter. It delegates to createItemHolder, so every row
     * inflates the same layout whatever its view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ReadOverRecommendAdapter(Context context) {
        super(context);
        this.context = context;
        computeItemSize();
    }

    /**
     * A textColor of 0 counts as unset in onBindItem, so the name keeps its layout colour. A
     * currentComicId of -1, the field default, is what the one-argument constructor leaves.
     */
    public ReadOverRecommendAdapter(Context context, int textColor, int currentComicId) {
        super(context);
        this.context = context;
        this.textColor = textColor;
        this.currentComicId = currentComicId;
        computeItemSize();
    }

    /**
     * Worked example: on a 1080x1920 screen at density 3, the margin is 24, so rightWidth = 1080 -
     * 96 = 984. itemWidth is then 328 and itemHeight is (int)(328 * 1.3142857) = 431.
     */
    private void computeItemSize(){
        int screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
        int screenHeight = DensityUtils.getScreenHeight(AppConfig.getContext());
        int margin = DensityUtils.dpToPx(AppConfig.getContext(),8);
        // Taking the shorter side gives the same size in portrait and landscape. Four margins are
        // removed before the rest is split into equal thirds.
        int rightWidth = Math.min(screenWidth, screenHeight) - margin * 4;
        itemWidth = (int) (rightWidth/3.0f);
        itemHeight = (int)(itemWidth * ratio);
    }

    public RecommendItemHolder createItemHolder(ViewGroup parent, int viewType) {
        return new RecommendItemHolder(LayoutInflater.from(context).inflate(R.layout.layout_read_over_recommend_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public void onBindItem(RecommendItemHolder holder, final int position) {
        if (LogUtils.DEBUG) Log.i(LOG_TAG, "onBindViewHolder(" + holder + "," + position + ")");
        // The cover and the add icon get the same box on every bind, so both kinds of entry line
        // up.
        holder.getCoverView().getLayoutParams().width = itemWidth;
        holder.getCoverView().getLayoutParams().height = itemHeight;
        holder.getAddIcon().getLayoutParams().width = itemWidth;
        holder.getAddIcon().getLayoutParams().height = itemHeight;

        final ReadOverRecommendItem item = getItems().get(position);
        if (LogUtils.DEBUG) Log.i(LOG_TAG, "item = " + item);
        // Both branches reset the visibility of the cover and the add icon, because a recycled
        // holder may last have shown the other kind of entry.
        if(item.ad){
            holder.getCoverView().setVisibility(View.INVISIBLE);
            holder.getAddIcon().setVisibility(View.VISIBLE);
            holder.getNameView().setText("查看其他漫画");
            if (textColor != 0) {
                holder.getNameView().setTextColor(textColor);
            }
            holder.getItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AppConfig.getActivityClassName(9));
                    intent.putExtra("load_type", 4);
                    context.startActivity(intent);
                }
            });
        }else{
            holder.getCoverView().setVisibility(View.VISIBLE);
            holder.getItemLayout().setVisibility(View.VISIBLE);
            holder.getAddIcon().setVisibility(View.GONE);
            // Uses the URL picked by DensityUtils.resolveImageUrl, and falls back to the raw cover
            // when that result is empty.
            String imageUrl = DensityUtils.resolveImageUrl(item);
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = item.getCover();
            }
            // itemHeight is passed as the target size of the resized request.
            ResizedImageRequest imageRequest = new ResizedImageRequest(imageUrl, itemHeight, AppConfig.IMAGE_MODE);
            AbstractDraweeController controller = holder.getCoverView().getControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            holder.getCoverView().setController(controller);
            holder.getNameView().setText(item.getName());
            holder.getHintView().setText(item.subtitle);
            if (textColor != 0) {
                holder.getNameView().setTextColor(textColor);
            }
            // Runs on every bind, so an entry scrolled off screen and back is logged again.
            TrackUtil.trackEventWithParams("cainixihuan_show", new Object[]{"kengwei_neirong_var", item.getName()});
            holder.getItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(AppConfig.getActivityClassName(1));
                        // The comic id travels as a string extra, not an int.
                        intent.putExtra("comic_id", item.getComicId() + "");
                        if (context instanceof ComicReadActivity) {
                            ComicReadActivity activity = (ComicReadActivity) context;
                            // 推荐的是当前正在阅读的漫画时，标记需要重置
                            if (currentComicId == item.getComicId() && activity.getReadPresenter().isDataReady()
                                    ) {
                                intent.putExtra("isNeedReset", true);
                            }
                        }
                        intent.putExtra("guess_like", 2);
                        context.startActivity(intent);
                        // Runs only after startActivity returns, so a failed launch is not logged.
                        // The slot id is 1-based: position 0 logs as "1".
                        TrackUtil.trackEventWithParams("cainixihuan_click",
                                new Object[]{"kengwei_id_var",
                                        (position + 1) + "",
                                        "kengwei_neirong_var",
                                        item.getName()
                                });
                    } catch (ActivityNotFoundException e) {
                        // No toast is shown when the host activity is already finishing, since
                        // there is no screen left to show it on.
                        if (context instanceof Activity &&
                                ((Activity) context).isFinishing()) {
                            return;
                        }
                        ToastUtils.showToast(context, context.getString(R.string.fail_to_load));
                    }
                }
            });
        }
    }
}
