/*
 * Shows a game's screenshots as a list of image rows. setData replaces the URL lists and redraws.
 * Each bound row gets a drawee controller that loads its URL at a fixed height taken from a
 * dimension resource.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.viewholders.GameDetailRecyclerViewHolder;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.imageloader.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 *<p>名称：游戏详情recyclerView适配器</p>
 */
public class GameDetailRecyclerViewAdapter extends RecyclerView.Adapter {

    private ArrayList<String> imageUrls = new ArrayList<>();
    private ArrayList<String> secondaryUrls = new ArrayList<>();
    /**
     * Starts at -1 and is replaced in the constructor by the pixel size of the game detail image
     * height dimension.
     */
    private int imageHeight = - 1;
    private Context context;

    public GameDetailRecyclerViewAdapter(Context mContext) {
        this.context = mContext;
        imageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.game_detail_rv_item_img_height);
    }

    /**
     * Both lists are emptied first, so passing null or empty lists clears the adapter. The given
     * lists are copied into the adapter's own lists, so later changes to them have no effect here.
     */
    public void setData(List<String> originalUrls, List<String> newUrls) {
        this.imageUrls.clear();
        this.secondaryUrls.clear();

        if (!DataTypeUtils.isEmpty(originalUrls)) {
            this.imageUrls.addAll(originalUrls);
        }

        if (!DataTypeUtils.isEmpty(newUrls)) {
            this.secondaryUrls.addAll(newUrls);
        }

        notifyDataSetChanged();
    }

    public GameDetailRecyclerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_gamedetail_item, parent, false);
        return new GameDetailRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((GameDetailRecyclerViewHolder) holder,position);
    }

    public void bindViewHolder(GameDetailRecyclerViewHolder holder, int position) {
        // Each image is requested at the configured height and cached under the LRU cache folder.
        // Binding reads imageUrls only.
        ImageRequest imageRequest = new ImageRequest(imageUrls.get(position),
                imageHeight,
                "/u17phone/cache/lrucache");
        AbstractDraweeController controller = U17App.getInstance().getU17DraweeController()
                .setImageRequest(imageRequest).setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true).build();

        holder.cover.setController(controller);
    }

    @Override
    public int getItemCount() {
        // The row count comes only from imageUrls, which keeps every bound position within that
        // list.
        return imageUrls.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

}
