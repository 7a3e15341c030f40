/*
 * Shows opened seal images as a grid of previews with names, sizing each preview the same way as
 * the seal comic grid. The preview height is computed once in the constructor. Every row applies
 * that height to both its layout and its image request.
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
import com.u17.loader.entitys.SealImageOpenItem;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.CoverImageRequest;
import app.viewholder.SealComicVariantThreeHolder;

public class SealImageOpenAdapter extends HeaderFooterAdapter {

    private int itemCoverHeight;

    public SealImageOpenAdapter(Context context) {
        super(context);
        // three covers per row with 224:296 aspect ratio
        final int containerWidth = DensityUtils.getScreenWidth(this.context) - DensityUtils.dip2px(this.context, 10.0f) * 4;
        // Example: a 720 px screen where 10 dp is 20 px leaves 640 px, giving a 213 px cell and a
        // preview height of 281 px.
        int itemWidth = (int) (containerWidth / 3.0);
        itemCoverHeight = (int) (itemWidth / 224.0 * 296.0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createOpenHolder(parent, viewType);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindOpenItem((SealComicVariantThreeHolder) holder, position);
    }

    @Override
    public int getDataViewType(int actualPosition) {
        return 1;
    }

    public SealComicVariantThreeHolder createOpenHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.fragment_seal_image_base_item, parent, false);
        return new SealComicVariantThreeHolder(itemView);
    }

    public void bindOpenItem(SealComicVariantThreeHolder viewHolder, int position) {
        if(viewHolder == null) {
            return;
        }

        SealImageOpenItem item = (SealImageOpenItem) getItem(position);
        if(item == null) {
            return;
        }

        // Set before loading so each preview takes the fixed height.
        viewHolder.cover.getLayoutParams().height = itemCoverHeight;
        String localPath = DensityUtils.getLocalImagePath(item);
        // A local image path, when present, replaces the preview URL.
        String imagePath = TextUtils.isEmpty(localPath) ? item.getPreviewImageUrl() : localPath;
        CoverImageRequest imageRequest = new CoverImageRequest(imagePath, itemCoverHeight, AppConfig.DEFAULT_IMAGE_SOURCE);
        AbstractDraweeController controller = viewHolder.cover.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        viewHolder.cover.setController(controller);
        viewHolder.name.setText(item.getName());
    }
}
