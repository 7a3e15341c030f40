/*
 * Lays out the picture strip of one community list row inside a horizontal LinearLayout and sends
 * taps to the community detail screen. The constructor converts fixed dp sizes to pixels once.
 * bind clears the container, inflates one tile per shown image, sizes it and starts its load
 * through loadImage. A single image gets a fixed width and a height scaled from its aspect ratio
 * and capped by its type; several images share up to three equal tiles. setCompact has to run
 * before bind, since it changes the width the tile math uses.
 */
package app.community.holder;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.community.common.CommunityDetailActivity;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.community.CommunityDetailImageEntity;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.utils.DensityUtils;
import app.community.holder2.ItemBinder;
import com.u17.loader.imageloader.ResizeImageRequest;

import java.util.List;

public class CommunityImageHolder implements ItemBinder<CommunityListResultItem> {

    public Context context;
    public LinearLayout imageContainer;
    public int gapWidth;
    public int maxHeightWide;
    public int maxHeightMedium;
    public int doubleImageHeight;
    //底部社区信息容器
    public View infoView;
    //图片数据类
    public List<CommunityDetailImageEntity> images;
    private int contentWidth;
    private int horizontalPadding;
    private boolean compact;
    public String communityId;

    /**
     * contentWidth starts as the full screen width; the tile math later subtracts the 18dp side
     * padding on both sides from it.
     */
    public CommunityImageHolder(View view) {
        context = view.getContext();
        imageContainer = (LinearLayout) view.findViewById(R.id.ll_image);
        infoView = view.findViewById(R.id.item_image_info);
        gapWidth = DensityUtils.dip2px(context, 3f); // 图片之间间隙3dp
        maxHeightWide = DensityUtils.dip2px(context, 287f); // 宽图最大高度
        maxHeightMedium = DensityUtils.dip2px(context, 201f); // 中图最大高度
        doubleImageHeight = DensityUtils.dip2px(context, 139f); // 两张图的图片高度
        contentWidth = DensityUtils.getScreenWidth(context); // 内容宽
        horizontalPadding = DensityUtils.dip2px(context, 18f); // 列表左右边距
    }

    /**
     * The 37dp is taken from the current value and never restored, so each call with true narrows
     * the width again, and false leaves it as it is.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
        if (compact) {
            contentWidth = contentWidth - DensityUtils.dip2px(context, 37f);
        }
    }

    @Override
    public void bind(final CommunityListResultItem item, final int position) {
        if (item == null) {
            return;
        }

        images = item.getImage_list();
        communityId = item.getCommunity_id();

        // An empty or missing list hides the whole strip, but the info click listener below is
        // still set.
        if (CommonUtil.isEmptyList(images)) {
            imageContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(imageContainer, View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(imageContainer, View.VISIBLE);

            // Rows are reused, so the previous bind's tiles are removed first; without this the
            // strip would grow on every rebind.
            if (imageContainer.getChildCount() > 0) {
                imageContainer.removeAllViews();
            }

            View imageView;

            // Takes the larger of the list size and the reported image_num, so a server total
            // above the loaded images still picks the layout and the +N hint. If image_num is 2
            // but only one image is listed, the multi-image branch runs with one tile.
            int imageNum = images.size() > item.getImage_num() ? images.size() : item.getImage_num();

            if (imageNum == 1) {
                // 单图
                // 显示内容宽减去左右边距
                int width = contentWidth - 2 * horizontalPadding;
                LinearLayout.LayoutParams params; // 动态适配图的宽高
                CommunityDetailImageEntity imageData = images.get(0);
                int imageWidth = imageData.width;
                int imageHeight = imageData.high;
                // Type 2 only turns on the vertical hint; it matches no sizing case below, so the
                // wide-image branch sizes it.
                if (imageData.image_type == 2) {
                    imageView = inflateImageView();
                    View verticalHint = imageView.findViewById(R.id.tv_vertival_hint);

                    verticalHint.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(verticalHint, View.VISIBLE);
                } else {
                    imageView = inflateImageView();
                    View verticalHint = imageView.findViewById(R.id.tv_vertival_hint);

                    verticalHint.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(verticalHint, View.GONE);
                }
                bindImageClick(imageView, position, item);
                U17DraweeView image = (U17DraweeView) imageView.findViewById(R.id.item_image_list);

                if (imageData.image_type == 1) {
                    // 中等图
                    // 动态调整图宽高 最高201
                    int defaultW = DensityUtils.dip2px(context, 267f);
                    // Height keeps the source aspect ratio at a 267dp width: an 800×1200 image
                    // gives 1200 × 267/800 ≈ 400dp, which the cap cuts to 201dp.
                    int setH = (int) (imageHeight * ((float) defaultW / imageWidth));
                    params = new LinearLayout.LayoutParams(defaultW, setH > maxHeightMedium ? maxHeightMedium : setH);
                    if (imageView != null) {
                        imageView.setLayoutParams(params);
                        loadImage(image, imageData.url, imageWidth);
                        imageContainer.addView(imageView);
                    }

                } else if (imageData.image_type == 0) {
                    // 小图
                    // 动态调整图宽高
                    int defaultW = DensityUtils.dip2px(context, 120f); // 默认封面长宽120
                    // Capped at the 120dp width, so a small tile is never taller than it is wide;
                    // a 300×150 image gives 60dp.
                    int setH = (int) (imageHeight * ((float) defaultW / imageWidth));
                    params = new LinearLayout.LayoutParams(defaultW, setH > defaultW ? defaultW : setH);
                    imageView.setLayoutParams(params);
                    if (imageView != null) {
                        loadImage(image, imageData.url, width);
                        imageContainer.addView(imageView);
                    }

                } else {
                    // 宽图
                    // 动态调整图宽高 最高287
                    int defaultW = DensityUtils.dip2px(context, 217f);
                    // Same scaling from a 217dp width with a 287dp cap; a 1000×500 image gives
                    // about 108dp.
                    int setH = (int) (imageHeight * ((float) defaultW / imageWidth));
                    params = new LinearLayout.LayoutParams(defaultW, setH > maxHeightWide ? maxHeightWide : setH);
                    if (imageView != null) {
                        imageView.setLayoutParams(params);
                        loadImage(image, imageData.url, width);
                        imageContainer.addView(imageView);
                    }
                }
            } else {
                // 多图
                int tileNum = Math.min(Math.min(imageNum, images.size()), 3);
                // Full width minus the gaps between tiles and both side paddings, split evenly: on
                // a 360dp screen with three tiles, (360 − 2×3 − 2×18) / 3 = 106dp.
                int width = (contentWidth - (tileNum - 1) * gapWidth - 2 * horizontalPadding) / tileNum;
                // The label can only appear on a third tile, so 5 reported images with just 2
                // listed show no count.
                boolean needShowNum = imageNum > 3;

                for (int i = 0; i < tileNum; i++) {
                    imageView = inflateImageView();
                    if (imageView != null) {
                        bindImageClick(imageView, i, item);

                        final int tempWidth = width;
                        U17DraweeView image = (U17DraweeView) imageView.findViewById(R.id.item_image_list);
                        loadImage(image, images.get(i).url, tempWidth);

                        LinearLayout.LayoutParams params;
                        // Tiles are square; with exactly two images the height is capped at 139dp,
                        // so two tiles about 160dp wide get 139dp.
                        int setH = width;
                        // 两张图需要特殊处理
                        if (imageNum == 2) {
                            setH = width > doubleImageHeight ? doubleImageHeight : width;
                        }
                        // Width 0 with weight 1 lets the LinearLayout split the row evenly; the
                        // computed width only sets the height and the requested image size.
                        params = new LinearLayout.LayoutParams(0, setH);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        params.weight = 1;
                        //第二、三张图左侧留出间隙
                        if (i == 1 || i == 2) {
                            params.leftMargin = gapWidth;
                        }

                        imageView.setLayoutParams(params);

                        TextView numTv = (TextView) imageView.findViewById(R.id.tv_hint_num);
                        if (i == 2 && needShowNum) {
                            // 第三张图且需要显示数量提示
                            numTv.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(numTv, View.VISIBLE);
                            numTv.setText("+" + imageNum);
                        } else {
                            numTv.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(numTv, View.GONE);
                        }

                        imageContainer.addView(imageView);
                    }
                }
            }
        }

        // Opens the detail screen with the communityId saved by this bind; the listener is
        // replaced on every bind.
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (item != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("community_id", communityId);
                    CommunityDetailActivity.startDetail(context, bundle);
                }
            }
        });
    }

    /**
     * Inflated without a parent, so the root's layout_ attributes are not applied and each caller
     * sets its own LayoutParams.
     */
    private View inflateImageView() {
        return LayoutInflater.from(context).inflate(R.layout.item_community_image, null);
    }

    /**
     * The bundle carries only community_id; the position argument does not reach it.
     */
    private void bindImageClick(View imageView, final int position, final CommunityListResultItem item) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Bundle bundle = new Bundle();
                bundle.putString("community_id", item.getCommunity_id());
                CommunityDetailActivity.startDetail(context, bundle);
            }
        });
    }

    /**
     * Requests the image resized toward the given width, with tap-to-retry off and animated images
     * playing on their own.
     */
    private void loadImage(U17DraweeView image, String url, int width) {
        ResizeImageRequest builder = new ResizeImageRequest(
                url,
                width,
                AppConfig.COMMUNITY_IMAGE_CONFIG
        );
        AbstractDraweeController controller = image.getControllerBuilder()
                .setImageRequest(builder)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        image.setController(controller);
    }
}
