/*
 * Shows suggested entries for an empty classify search result in a single-type RecyclerView list.
 * Each row loads a cover image, sized to a dimension read once in the constructor and cached under
 * a fixed directory, and shows the entry's name. The stored height and directory are also exposed
 * through getters.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.viewholders.ClassifySearchResultEmptyRecyclerViewHolder;
import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.loader.entitys.GuessLickReturnData;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

/**
 * 分类-搜索空结果的适配器
 */
public class ClassifySearchResultEmptyRecyclerAdapter extends BaseRecyclerViewAdapter {
    private Context context;

    private String cacheDir;

    /**
     * The -1 is replaced in the constructor, so the getter never returns it once the adapter is
     * built.
     */
    private int imageHeight = -1;

    public ClassifySearchResultEmptyRecyclerAdapter(Context context) {
        super(context);
        this.context = context;

        Resources resources = context.getResources();
        // A pixel height from resources, passed to each image request as the request size.
        imageHeight = resources.getDimensionPixelSize(R.dimen.boutique_item_type1_recycler_item_img_height);
        cacheDir = "/comicphone/cache/lrucache";
    }

    @Override
    public int getItemType(int position) {
        // Only one view type, so createItemViewHolder ignores its type argument.
        return 1;
    }

    public ClassifySearchResultEmptyRecyclerViewHolder createItemViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(context).inflate(R.layout.main_boutique_item_type1_recycle_item, parent, false);
        return new ClassifySearchResultEmptyRecyclerViewHolder(v);
    }

    public void bindItem(ClassifySearchResultEmptyRecyclerViewHolder holder, int position) {
        GuessLickReturnData guess = (GuessLickReturnData) getItem(position);
        if (guess != null) {

            // The name-method result is used when non-empty; otherwise the entry's cover URL is
            // loaded.
            String resUrl = ContextUtil.invokeNameMethod(guess);
            if (TextUtils.isEmpty(resUrl)) {
                resUrl = guess.getCover();
            }
            ImageRequest request = new ImageRequest(resUrl, imageHeight, cacheDir);
            // Tap-to-retry is off and animated images autoplay; each bind builds a new controller
            // for the holder's image.
            AbstractDraweeController controller = U17App.getInstance().getU17DraweeController().setImageRequest(request)
                    .setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
            holder.image.setController(controller);
            holder.name.setText(guess.getName());
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ClassifySearchResultEmptyRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getCacheDir() {
        return cacheDir;
    }
}
