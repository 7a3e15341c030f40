/*
 * Shows seal images as uniform cards. Every data position uses view type 1 and a
 * SealComicVariantOneHolder. The constructor works out one card height from the screen width, and
 * bindSeal applies it to both the cover and its mask before loading the image. findPosition finds
 * a card by its chapter and image ids.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.SealImageCloseItem;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.ImageRequest;
import app.viewholder.SealComicVariantOneHolder;

import java.util.List;

public class SealImageAdapter extends HeaderFooterAdapter {

    private int imageHeight;

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindSeal((SealComicVariantOneHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createSealHolder(parent, viewType);
    }

    public SealImageAdapter(Context context) {
        super(context);
        // Four 10dp gaps are taken off the screen width, a third of the rest gives the card width,
        // and the 296:224 ratio gives the height. For example, a 1080px screen at density 3 gives
        // 1080 − 120 = 960, then 960 / 3 = 320, then 320 / 224 × 296 ≈ 422px.
        int width = (DensityUtils.getScreenWidth(this.context) - (DensityUtils.dpToPx(this.context, 10f) * 4));
        int w3 = (int) (width / 3.0);
        imageHeight = (int) (w3 / 224D * 296D);
    }

    @Override
    public int getDataViewType(int position) {
        return 1;
    }

    public SealComicVariantOneHolder createSealHolder(ViewGroup parent, int viewType) {
        return new SealComicVariantOneHolder(
                LayoutInflater.from(context).inflate(R.layout.fragment_seal_image_base_item, parent, false));
    }

    public void bindSeal(SealComicVariantOneHolder holder, int position) {

        // Returns without binding for a null holder or a null item.
        if (holder == null) {
            return;
        }
        SealImageCloseItem item = (SealImageCloseItem) getItem(position);
        if (item == null) {
            return;
        }
        //封面展示
        holder.cover.getLayoutParams().height = imageHeight;
        // A locally cached cover is preferred over the item's blur image URL.
        String coverUrl;
        String localCover=DensityUtils.getCachedCover(item);
        if (TextUtils.isEmpty(localCover)){
            coverUrl=item.getBlurImageUrl();
        }else {
            coverUrl=localCover;
        }
        // The request is sized by imageHeight, the same height just forced onto the cover view.
        ImageRequest imageUrl = new ImageRequest(coverUrl, imageHeight, AppConfig.imageRequestTag);
        AbstractDraweeController controller = holder.cover.getControllerBuilder()
                .setImageRequest(imageUrl)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(controller);

        //遮罩
        holder.mask.getLayoutParams().height = imageHeight;
        // The mask is given the cover's height and made visible on every bind, so it always spans
        // the whole image.
        holder.mask.setVisibility(View.VISIBLE);

        //标题显示
        holder.name.setText(item.getName());
    }

    /**
     * Scans the items in order and returns the index of the first item matching both ids. It
     * returns -1 when the list is null or empty, or when nothing matches.
     */
    public int findPosition(int chapterId, int imageId) {
        List<SealImageCloseItem> sealImages = getItems();
        if (sealImages == null || getItems().isEmpty()) {
            return -1;
        }
        for (int index = 0, length = getItems().size(); index < length; index++) {
            SealImageCloseItem item = (SealImageCloseItem) getItems().get(index);
            if (item != null && item.getChapterId() == chapterId && item.getImageId() == imageId) {
                return index;
            }
        }
        return -1;
    }
}
