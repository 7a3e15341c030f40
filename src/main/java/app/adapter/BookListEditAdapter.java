/*
 * Drives an editable grid of the comics in a book list. When the list is empty it reports a single
 * cell drawn as an add button; a click on it asks the hosting BookListEditActivity to show its
 * grid fragment. Otherwise each cell is a comic, and a click removes it: the activity is told
 * through removeComic, then the list, the RecyclerView and the OnItemRemovedListener are updated.
 * Column margins are set per cell from its position and spanCount. The context must be a
 * BookListEditActivity, since clicks cast it to one.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BookListEditActivity;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.BookListDetailsEntity;
import com.u17.utils.DensityUtils;

import app.viewholder.BookListComicEditHolder;
import com.u17.loader.imageloader.CoverImageRequest;

import java.util.ArrayList;

public class BookListEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so removals here also change the list the caller passed in;
     * never null.
     */
    private ArrayList<BookListDetailsEntity> items;
    private Context context;
    private int itemWidth;
    private int itemHeight;
    private int addImageSize;

    /**
     * Number of columns assumed when choosing edge or gap margins; it must be positive, since
     * positions are taken modulo it.
     */
    private int spanCount;
    /**
     * Margin on each inner side of a cell, so two neighbouring cells end up twice this distance
     * apart.
     */
    private int gapMargin;
    /**
     * Left margin for first-column cells and right margin for last-column cells. For example, with
     * spanCount 3, position 3 gets it on the left (3 % 3 == 0) and position 5 on the right ((5 +
     * 1) % 3 == 0).
     */
    private int edgeMargin;
    private OnItemRemovedListener listener;

    public BookListEditAdapter(Context context, ArrayList<BookListDetailsEntity> items, int spanCount, OnItemRemovedListener listener) {
        this.context = context;
        this.spanCount = spanCount;
        // Sizes are converted from dp once: a 16 dp outer margin, 8 dp between cells, a 27 dp add
        // icon and an 84 by 111 dp cover.
        edgeMargin = DensityUtils.dpToPx(context, 16.0F);
        gapMargin = DensityUtils.dpToPx(context, 8.0F);
        addImageSize = DensityUtils.dpToPx(context, 27.0F);
        itemWidth = DensityUtils.dpToPx(context, 84.0F);
        itemHeight = DensityUtils.dpToPx(context, 111.0F);
        this.items = items == null ? new ArrayList<BookListDetailsEntity>() : items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_edit_book_list_add_comic, null);
        RecyclerView.ViewHolder holder = new BookListComicEditHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BookListComicEditHolder comicEditHolder = (BookListComicEditHolder) holder;
        // Sizes, backgrounds and visibilities are set in both branches because a recycled holder
        // may have last been the other kind of cell.
        if (CommonUtil.isEmptyList(items)) {
            comicEditHolder.container.setBackgroundResource(R.drawable.bg_dash_add_image);
            comicEditHolder.coverView.setImageResource(R.mipmap.icon_add_image);
            comicEditHolder.coverView.getLayoutParams().width = addImageSize;
            comicEditHolder.coverView.getLayoutParams().height = addImageSize;
            comicEditHolder.coverView.setBackgroundColor(Color.TRANSPARENT);
            comicEditHolder.typeView.setVisibility(View.GONE);
            comicEditHolder.deleteView.setVisibility(View.GONE);
            comicEditHolder.nameView.setVisibility(View.GONE);
        } else {

            comicEditHolder.typeView.setVisibility(View.VISIBLE);
            comicEditHolder.container.setBackgroundResource(R.drawable.bg_add_image);
            comicEditHolder.deleteView.setVisibility(View.VISIBLE);
            comicEditHolder.nameView.setVisibility(View.VISIBLE);
            comicEditHolder.typeView.setText(items.get(position).getType()==1?"漫画":"轻小说");
            comicEditHolder.nameView.setText(items.get(position).getComicName());
            // The cover request is sized to itemHeight, the same height the view is given below.
            CoverImageRequest imageRequest = new CoverImageRequest(items.get(position).getCover(), itemHeight,
                    AppConfig.IMAGE_REQUEST_CONFIG);
            AbstractDraweeController controller = comicEditHolder.coverView.getControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            comicEditHolder.coverView.setController(controller);
            comicEditHolder.coverView.setBackgroundColor(context.getResources().getColor(com.u17.commonui.R.color.color_F9F9F9));
            comicEditHolder.coverView.getLayoutParams().width = itemWidth;
            comicEditHolder.coverView.getLayoutParams().height = itemHeight;
        }
        // 如果是第一列
        if (position == 0 || position % spanCount == 0) {
            ((RelativeLayout.LayoutParams) comicEditHolder.container.getLayoutParams()).leftMargin = edgeMargin;
        } else {
            ((RelativeLayout.LayoutParams) comicEditHolder.container.getLayoutParams()).leftMargin = gapMargin;
        }
        // 如果是最后一列
        if ((position + 1) % spanCount == 0) {
            ((RelativeLayout.LayoutParams) comicEditHolder.container.getLayoutParams()).rightMargin = edgeMargin;
        } else {
            ((RelativeLayout.LayoutParams) comicEditHolder.container.getLayoutParams()).rightMargin = gapMargin;
        }

        // The listener captures this bind's position; the range notification below rebinds the
        // remaining cells, so their captured positions and margins follow the shift after a
        // removal.
        comicEditHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isEmptyList(items)) {
                    ((BookListEditActivity) context).showGridFragment();
                } else {
                    // Guards against a position captured before earlier removals shortened the
                    // list.
                    if (position < items.size()) {
                        ((BookListEditActivity) context).removeComic(items.get(position).getComicId(),items.get(position).getType());
                        // Removes the entry only after its id and type have been read and passed
                        // to the activity.
                        items.remove(position);
                        // The last comic's cell becomes the add cell, so the count stays 1.
                        if (items.isEmpty()) {
                            notifyItemChanged(position);
                        } else {
                            notifyItemRemoved(position);
                        }
                        // Rebinding from 0 reaches every remaining cell, since a removal moves
                        // every later cell to a new column and so changes its margins.
                        notifyItemRangeChanged(0, items.size());
                        if (listener != null) {
                            // The listener is optional and is told only after the adapter has been
                            // updated.
                            listener.onItemRemoved();
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one cell, the add button.
        if (CommonUtil.isEmptyList(items)) {
            return 1;
        }

        return items.size();
    }

    public void setItems(ArrayList<BookListDetailsEntity> items) {
        // Null becomes an empty list, which shows the add cell.
        this.items = items == null ? new ArrayList<BookListDetailsEntity>() : items;
        notifyDataSetChanged();
    }

    public interface OnItemRemovedListener {
        void onItemRemoved();
    }
}
