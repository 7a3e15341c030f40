/*
 * Shows comic items as bookshelf-style cells, each a third of the screen wide, with only the name
 * and cover visible. Each bind hides the corner, delete, record and VIP views, sets the cell
 * width, sizes the cover from the screen width by device class, then loads the cover. The image
 * fetcher is set through setImageFetcher rather than the constructor; until it is set, covers are
 * not loaded.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.custom_ui.FavouriteComicView;
import com.u17.comic.phone.viewholders.BookShelfComicViewHolder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.loader.entitys.BaseComicItem;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.utils.ContextUtil;

public class SignHeaderAdapter extends HFRecyclerViewAdapter<BaseComicItem, BookShelfComicViewHolder> {

    private Context context;
    private ImageFetcher imageFetcher;

    public void setImageFetcher(ImageFetcher imageFetcher) {
        // Rows bound before this call get no cover load.
        this.imageFetcher = imageFetcher;
    }
    
    public SignHeaderAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemType(int position) {
        // A single constant view type makes every cell a bookshelf FavouriteComicView.
        return 1;
    }

    @Override
    public BookShelfComicViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Built from the base class's context field. The bookshelf cell has every view the bind
        // below hides.
        FavouriteComicView rootView = new FavouriteComicView(super.context, FavouriteComicView.TYPE_BOOKSHELF);
        return new BookShelfComicViewHolder(rootView);
    }

    @Override
    public void onBindItemViewHolder(BookShelfComicViewHolder holder, int position) {
        BaseComicItem item = getItem(position);
        // A null item returns early and leaves the recycled cell unchanged.
        if (item == null) return;

        holder.getName().setText(item.getName());

        holder.getCorner().setVisibility(View.GONE);
        holder.getDeleteImage().setVisibility(View.GONE);
        holder.getRecord().setVisibility(View.GONE);
        holder.getVip().setVisibility(View.GONE);

        // The cell width is the screen width less dip2px(12), split three ways. For 1080 px where
        // dip2px(12) is 36, each cell is 348 px.
        holder.itemView.getLayoutParams().width = (ContextUtil.getScreenWidth(context)
                - ContextUtil.dip2px(context, 2 * 6.0f)) / 3;


        int widthCover = computeCoverWidth();
        int heightCover = computeCoverHeight(widthCover);
        holder.getCover().getLayoutParams().width = widthCover;
        holder.getCover().getLayoutParams().height = heightCover;

        // An empty cover URL skips loading, as does a missing fetcher.
        if (!TextUtils.isEmpty(item.getCover()) && imageFetcher != null) {
            imageFetcher.loadImage(holder.getCover(),
                    item.getCover(),
                    R.mipmap.u17_default_comic_cover_bg, false, heightCover);
        }
    }


    /**
     * Width scales a 360-unit reference by device class. For example, if 1080 px is below
     * dip2px(600), the width is 1080/360*112 = 336.
     */
    private int computeCoverWidth() {
        int totalWidth = ContextUtil.getScreenWidth(context);

        if(totalWidth < ContextUtil.dip2px(context, 600)) {
            // 手机
            return (int)(totalWidth/360.0 * 112);
        } else if(totalWidth < ContextUtil.dip2px(context, 900)) {
            // 小平板
            return (int)(totalWidth/360.0 * 82.5);
        } else {
            // 一般平板
            return (int)(totalWidth/360.0 * 64.8);
        }
    }

    /**
     * Height keeps a 113:143 aspect ratio, so a width of 336 gives (int)(336/113.0*143) = 425.
     */
    private int computeCoverHeight(int widthCover) {
        return (int)(widthCover / 113.0 * 143);
    }
}
