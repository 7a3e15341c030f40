/*
 * Shows a list of works as cover-and-name cells, with header, footer and item storage coming from
 * HeaderFooterAdapter. Every data row uses one view type, so onCreateItem always inflates the same
 * cell and onBindItem casts its holder to AuthorWorkHolder. The cover height and image request tag
 * given to the constructor are applied to every cell.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.loader.imageloader.ImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.utils.DensityUtils;

import app.viewholder.AuthorWorkHolder;

public class AuthorWorksAdapter extends HeaderFooterAdapter {

    private static final int ITEM_VIEW_TYPE = 1;

    /**
     * Pixel height forced onto each cover view, and also passed as the ImageRequest size argument.
     */
    private int coverHeight;
    private String requestTag;

    Context mContext;
    public AuthorWorksAdapter(Context context, int coverHeight, String requestTag) {
        super(context);
        mContext =context;
        this.coverHeight = coverHeight;
        this.requestTag = requestTag;

    }

    @Override
    public int getDataViewType(int position) {
        return ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);

    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {

        bindWork((AuthorWorkHolder) holder, position);

    }

    public AuthorWorkHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comic_author_works, parent, false);
        AuthorWorkHolder holder = new AuthorWorkHolder(view);
        return holder;
    }

    public void bindWork(AuthorWorkHolder holder, int position) {
        ComicTypeOfGeneralItem item = (ComicTypeOfGeneralItem) getItem(position);
        // Set on each bind, so every cover gets coverHeight whatever the item layout declares.
        holder.cover.getLayoutParams().height = coverHeight;
        String cover1 = DensityUtils.getCoverUrl(item);
        // Prefers the URL from DensityUtils.getCoverUrl and falls back to item.getCover() when
        // that is null or empty.
        String cover = TextUtils.isEmpty(cover1) ? item.getCover() : cover1;
        ImageRequest imageRequest = new ImageRequest(cover, coverHeight, requestTag);
        // Tap-to-retry is off, and animated images start playing on their own once loaded.
        AbstractDraweeController dc = holder.cover.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(dc);
        holder.name.setText(item.getName());
    }

}
