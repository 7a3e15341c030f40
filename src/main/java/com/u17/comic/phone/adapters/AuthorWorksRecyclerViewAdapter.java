/*
 * Lists an author's works in a header/footer recycler adapter that uses a single item view type.
 * Each bind forces the cover view to a fixed height and loads the image through a Drawee
 * controller. That controller is built from an ImageRequest carrying the cover size and the
 * referer. The image URL comes from ContextUtil.invokeNameMethod, and item.getCover() is the
 * fallback when that result is empty.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.viewholders.AuthorWorksRecyclerViewHolder;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

public class AuthorWorksRecyclerViewAdapter extends HFRecyclerViewAdapter<ComicTypeOfGeneralItem, AuthorWorksRecyclerViewHolder> {
    private static final int ITEM_VIEW_TYPE = 1;

    private int coverSize;
    private String referer;

    public AuthorWorksRecyclerViewAdapter(Context context, int coverSize, String referer) {
        super(context);
        // The context is also kept in this class, and onCreateItemViewHolder uses it to inflate
        // item layouts.
        this.context2 = context;
        this.coverSize = coverSize;
        this.referer = referer;
    }

    Context context2;

    @Override
    public int getItemType(int position) {
        // Every position gets the same type, so all items share one holder layout.
        return ITEM_VIEW_TYPE;
    }

    @Override
    public AuthorWorksRecyclerViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(this.context2).inflate(R.layout.item_comic_author_works, parent, false);
        AuthorWorksRecyclerViewHolder holder = new AuthorWorksRecyclerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindItemViewHolder(AuthorWorksRecyclerViewHolder holder, int position) {
        ComicTypeOfGeneralItem item = getItem(position);
        // The height is set on every bind so recycled holders keep the same cover height. The
        // width is left to the layout.
        holder.cover.getLayoutParams().height = coverSize;

        String imgUrl = ContextUtil.invokeNameMethod(item);
        // An empty or null result from the reflective lookup falls back to the item's cover URL.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = item.getCover();
        }
        // The same coverSize also sizes the image request, and the referer travels with the
        // request.
        ImageRequest request = new ImageRequest(imgUrl, coverSize,referer);
        ImageLoaderDraweeControllerBuilder builder = U17App
                .getInstance().getU17DraweeController()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)    //重新加载
                .setAutoPlayAnimations(true);
        // A new controller is built for each bind and replaces whatever the recycled holder showed
        // before.
        AbstractDraweeController controller = builder.build();
        holder.cover.setController(controller);
        holder.name.setText(item.getName());

    }
}
