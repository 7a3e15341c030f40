/*
 * Shows seal-image comics as a grid of covers, each with its name and a count of unlocked images
 * out of the total. The cover height is computed once in the constructor from the screen width.
 * Every row reuses that height for both its layout and its image request.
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
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.SealImageComicItem;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.CoverImageRequest;
import app.viewholder.SealComicVariantTwoHolder;

public class SealImageComicAdapter extends HeaderFooterAdapter {

    private int itemCoverHeight;

    public SealImageComicAdapter(Context context) {
        super(context);
        // three covers per row with 224:296 aspect ratio
        final int containerWidth = DensityUtils.getScreenWidth(this.context) - DensityUtils.dip2px(this.context, 10.0f) * 4;
        // Example: a 1080 px screen where 10 dp is 30 px leaves 960 px, giving a 320 px cell and a
        // cover height of 422 px.
        int itemWidth = (int) (containerWidth / 3.0);
        itemCoverHeight = (int) (itemWidth / 224.0 * 296.0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createSealHolder(parent, viewType);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindSealItem((SealComicVariantTwoHolder) holder, position);
    }

    @Override
    public int getDataViewType(int actualPosition) {
        return 1;
    }

    public SealComicVariantTwoHolder createSealHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.fragment_seal_image_base_item, parent, false);
        return new SealComicVariantTwoHolder(itemView);
    }

    public void bindSealItem(SealComicVariantTwoHolder viewHolder, int position) {
        if(viewHolder == null) {
            return;
        }

        SealImageComicItem item = (SealImageComicItem) getItem(position);
        if(item == null) {
            return;
        }

        // The height is set before the image request so each cover keeps the fixed ratio.
        viewHolder.cover.getLayoutParams().height = itemCoverHeight;
        String localPath = DensityUtils.getLocalImagePath(item);
        // A local image path, when present, replaces the cover URL.
        String imagePath = TextUtils.isEmpty(localPath) ? item.getCover() : localPath;
        CoverImageRequest imageRequest = new CoverImageRequest(imagePath, itemCoverHeight, AppConfig.DEFAULT_IMAGE_SOURCE);
        AbstractDraweeController controller = viewHolder.cover.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        viewHolder.cover.setController(controller);
        viewHolder.name.setText(item.getName());
        viewHolder.num.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(viewHolder.num, View.VISIBLE);
        // Three unlocked images out of ten shows "3张/10张".
        viewHolder.num.setText(item.getUnLockImageNum() + "张/" + item.getAllImageNum() + "张");
    }

}
