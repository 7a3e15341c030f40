/*
 * Lays out the picture strip of a community post row and opens the post detail screen on taps.
 * Each bind clears the container and inflates fresh tiles. A single image gets a fixed width
 * chosen by image_type, with its height from the aspect ratio under a cap. Two or more images get
 * up to three equal-weight tiles, and the third shows a "+N" total when there are more. The target
 * post id is worked out per bind and kept in communityId, which the container click and the
 * fallback tile click read at tap time.
 */
package app.community.holder2;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.community.common.CommunityDetailActivity;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.community.CommunityDetailImageEntity;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.utils.DensityUtils;
import com.u17.loader.imageloader.ImageLoadRequest;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;

import java.util.List;

public class ImageListHolder implements ItemBinder<CommunityListResultItem>{
    public LinearLayout imageContainer;
    public View imageInfo;
    public List<CommunityDetailImageEntity> imageList;
    public String communityId;
    public Context context;
    /**
     * 是否是紧凑式布局
     */
    private boolean compact;
    /**
     * Starts as the screen width. The widths handed to the image loader are derived from it.
     */
    private int availableWidth;
    private int screenHeight;
    //左右两边的内边距
    private int horizontalPadding;

    /**
     * Gap in pixels (3dp) between tiles, applied as the left margin of the second and third tiles.
     */
    public int itemSpacing;

    public int smallMaxHeight;// 两张图时的最大高度
    public int mediumMaxHeight; // image_type为1的单图最大高度
    public int wideMaxHeight; // 其余类型单图的最大高度

    public ImageListHolder(View itemView) {
        context = itemView.getContext();
        imageContainer = (LinearLayout)itemView.findViewById(R.id.ll_image);
        imageInfo = itemView.findViewById(R.id.item_image_info);
        itemSpacing = DensityUtils.dpToPx(context, 3);
        wideMaxHeight = DensityUtils.dpToPx(context, 287);
        mediumMaxHeight = DensityUtils.dpToPx(context, 201);
        smallMaxHeight = DensityUtils.dpToPx(context, 139);
        availableWidth = DensityUtils.getScreenWidth(context);
        screenHeight = DensityUtils.getScreenHeight(context);
        horizontalPadding = DensityUtils.dpToPx(context, 18);
    }

    /**
     * Each call with true takes another 37dp off availableWidth. A call with false changes only
     * the flag and does not restore the width.
     */
    public void setCompact(boolean compact){
        this.compact = compact;
        if (compact) {
            availableWidth -= DensityUtils.dpToPx(context, 37);
        }
    }


    @Override
    public void bind(CommunityListResultItem data, int position) {
        if(data ==null)
            return;

        this.imageList = data.getImage_list();
        int viewType = data.getViewType();

        /*用来设置图片点击的ID*/
        if (viewType == 3) {
            // For type 3 the id comes from the image list: position 0 uses image 0, other
            // positions image position-1, and a position past the list uses the last image. A
            // null or empty list falls back to the item's own id.
            if (this.imageList != null && this.imageList.size() > 0) {
                int cSize = this.imageList.size();
                if (position == 0) {
                    this.communityId = this.imageList.get(position).community_id;
                } else {
                    // Positions equal to the list size fall to the else branch. With three images,
                    // position 3 reads index 2, position 4 also reads index 2 here, and position 1
                    // reads index 0.
                    if (!CommonUtil.isEmptyList(this.imageList) && position > cSize) {
                        if (cSize == 1) {
                            this.communityId = this.imageList.get(cSize - 1).community_id;
                        } else {
                            this.communityId = this.imageList.get(cSize - 1).community_id;
                        }

                    } else
                        this.communityId = this.imageList.get(position - 1).community_id;
                }
            } else {
                this.communityId = data.getCommunity_id();
            }
        } else {
            this.communityId = data.getCommunity_id();
        }

        /*设置图片布局*/
        if (CommonUtil.isEmptyList(this.imageList)) {
            imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            //复用时先清空旧的图片
            if (imageContainer.getChildCount() > 0) {
                imageContainer.removeAllViews();
            }
            // The count is the larger of the list size and the reported image_num. A post listing
            // 3 images with image_num 7 takes the multi-image path and shows "+7". A list of 1
            // with image_num 2 also takes that path, with one tile.
            int totalImageCount = imageList.size() > data.getImage_num() ? imageList.size() : data.getImage_num();
            //单张图片情况
            if (totalImageCount == 1) {

                // This is the decode width for image_type 0 and the other types. Image_type 1 is
                // decoded at the image's own width instead.
                int reservedWidth = availableWidth - horizontalPadding * 2;
                CommunityDetailImageEntity imageEntity = this.imageList.get(0);
                int width = imageEntity.width;//缩略图片原始宽
                int height = imageEntity.high;//缩略图片原始高
                View view = createImageView();
                View verticalView = view.findViewById(R.id.tv_vertival_hint);
                // Only image_type 2 shows the vertical hint over the image.
                if(imageEntity.image_type == 2){
                    verticalView.setVisibility(View.VISIBLE);
                }else{
                    verticalView.setVisibility(View.GONE);
                }

                bindImageClick(view, position, data);
                U17DraweeView image = (U17DraweeView) view.findViewById(R.id.item_image_list);
                if(imageEntity.image_type == 1) {
                    // Fixed at 267dp wide, with height scaled to the original aspect ratio and
                    // capped at mediumMaxHeight. E.g. at density 3, a 600x900 original gives width
                    // 801, ratio 1.335 and height 1201, capped to 603.
                    int v_image_width = DensityUtils.dpToPx(context,267);
                    //按缩放后的宽度计算对应的高度
                    float ratio = (float) v_image_width / width;
                    int v_image_hight = (int) ((float) height * ratio);
                    if (v_image_hight > mediumMaxHeight) {
                        v_image_hight = mediumMaxHeight;
                    }
                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(v_image_width, v_image_hight);
                    if (view != null) {
                        view.setLayoutParams(imgParams);
                        loadImage(image, imageEntity.url, width, height);
                        imageContainer.addView(view);
                    }
                }else if(imageEntity.image_type == 0){
                    // 120dp wide with height capped at that width, so the tile is at most square.
                    // E.g. at density 3, a 200x400 original gives width 360 and height 720, capped
                    // to 360.
                    int v_image_width = DensityUtils.dpToPx(context,120);
                    //按缩放后的宽度计算对应的高度
                    float ratio = (float) v_image_width / width;
                    int v_image_hight = (int) ((float) height * ratio);

                    if (v_image_hight > v_image_width) {
                        v_image_hight = v_image_width;
                    }

                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(v_image_width, v_image_hight);
                    if (view != null) {
                        view.setLayoutParams(imgParams);
                        loadImage(image, imageEntity.url, reservedWidth, height);
                        imageContainer.addView(view);
                    }
                }else {
                    // All other types are 217dp wide, with height from the aspect ratio capped at
                    // wideMaxHeight.
                    int v_image_width = DensityUtils.dpToPx(context,217);
                    //按缩放后的宽度计算对应的高度
                    float ratio = (float) v_image_width / width;
                    int v_image_hight = (int) ((float) height * ratio);
                    if (v_image_hight > wideMaxHeight) {//最大高度
                        v_image_hight = wideMaxHeight;
                    }

                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(v_image_width, v_image_hight);
                    if (view != null) {
                        view.setLayoutParams(imgParams);
                        loadImage(image, imageEntity.url, reservedWidth, height);
                        imageContainer.addView(view);
                    }
                }
            } else {
                //多张图片计算图片固定的宽度
                int tileNum = Math.min(imageList.size(), 3);
                int reservedWidth = availableWidth - (tileNum - 1) * itemSpacing - horizontalPadding * 2;
                // Gaps and width count the tiles shown, at most three. E.g.
                // 1080px at density 3 with three images: 1080 - 2*9 - 2*54 = 954, giving 318 each.
                int thumbWidth = reservedWidth / tileNum;
                // The "+N" hint on the third tile turns on when the larger total exceeds three.
                boolean displayHintText = totalImageCount > 3;
                // The total is at least the list size, so the tile limit is what stops the loop,
                // giving exactly tileNum tiles.
                for (int i = 0; i < totalImageCount && i < tileNum; i++) {

                    View view = createImageView();

                    if (view != null) {
                        // The click handler uses the tile index, not the row position, to pick an
                        // image's post id.
                        bindImageClick(view, i, data);
                        U17DraweeView image = (U17DraweeView) view.findViewById(R.id.item_image_list);
                        CommunityDetailImageEntity imageEntity = this.imageList.get(i);
                        loadImage(image, imageEntity.url, thumbWidth, imageEntity.high);

                        // Tiles are square by default. With a total of exactly two, height is
                        // capped at smallMaxHeight. E.g. two tiles at 1080px, density 3: (1080 - 9
                        // - 108) / 2 = 481, capped to 417.
                        int thumbHeight = thumbWidth;
                        if (totalImageCount == 2) {
                            thumbHeight = thumbWidth > smallMaxHeight ? smallMaxHeight : thumbWidth;
                        }

                        // Width 0 with weight 1 lets the container split its width evenly, so
                        // thumbWidth serves only as the decode width.
                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(0, thumbHeight);
                        imgParams.gravity = Gravity.CENTER_HORIZONTAL;
                        imgParams.weight = 1;

                        //第2/3张图片的左边距需要单独设定
                        if (i == 1 || i == 2) {
                            imgParams.leftMargin = itemSpacing;
                        }

                        view.setLayoutParams(imgParams);

                        TextView hintText = (TextView) view.findViewById(R.id.tv_hint_num);
                        // The hint shows the full total, e.g. "+7" for seven images, not the
                        // number left over.
                        if (i == 2 && displayHintText) {
                            hintText.setVisibility(View.VISIBLE);
                            hintText.setText("+" + totalImageCount);
                        } else {
                            hintText.setVisibility(View.GONE);
                        }

                        imageContainer.addView(view);
                    }
                }
            }
        }


        // Reads communityId when tapped, so it opens the id from the latest bind of this holder.
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("community_id", communityId);
                    CommunityDetailActivity.startDetail(context, bundle);
                }
            }
        });

    }

    /**
     * Inflated with no parent, so the layout's own root layout attributes are not applied. Every
     * caller sets layout params before adding the view.
     */
    private View createImageView(){
        LayoutInflater inflater=LayoutInflater.from(context);
        return inflater.inflate(R.layout.item_community_image,null);
    }

    /**
     * 设置图片的点击事件，跳转到对应的动态详情
     */
    private void bindImageClick(View imageView, final int position, final CommunityListResultItem data) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // For type 3, the tapped tile's index selects that image's own post id. An index
                // beyond the list falls back to the communityId field as it stands at tap time.
                // Other types always open the item's own id.
                if (data.getViewType() == 3) {
                    List<CommunityDetailImageEntity> imgList = data.getImage_list();
                    if (position < imgList.size())
                        bundle.putString("community_id", imgList.get(position).community_id);
                    else {
                        bundle.putString("community_id", communityId);
                    }
                } else {
                    bundle.putString("community_id", data.getCommunity_id());
                }
                CommunityDetailActivity.startDetail(context, bundle);
            }
        });
    }

    /**
     * 加载图片
     */
    private void loadImage(U17DraweeView image,String url, int maxWidth, int originalHeight) {
        //原始高度超过屏幕高度2倍以上时按比例处理
        int scale = originalHeight / screenHeight;
        ImageLoadRequest imageRequest = new ImageLoadRequest(url,maxWidth, AppConfig.COMMUNITY_IMAGE_CACHE);
        // Integer division means only images at least three screen heights tall qualify. With a
        // 1920px screen, 5760 gives 3 and turns on progressive loading with that downsample
        // factor, while 5759 gives 2 and loads normally.
        if (scale > 2) {
            imageRequest.setProgressive(true);
            imageRequest.setDownsampleHeight(scale);
            imageRequest.setCallback(null);
        }
        // Builds a new controller with tap-to-retry off and animations auto-playing. Setting it
        // replaces whatever image the reused view held.
        AbstractDraweeController dController = ((ImageLoaderDraweeControllerBuilder) image.getControllerBuilder()
                .setImageRequest(imageRequest))
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        //设置图片
        image.setController(dController);
    }
}
