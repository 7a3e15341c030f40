/*
 * Lists comics that can be added to the weekly favourites, below an optional header. Each row
 * shows a cover, a name, a chapter count, a series status and a favourite toggle. The adapter
 * keeps no favourite state of its own: the button's selected state and text are read from
 * getIsFavourite on every bind. A tap only reports the item and its data position to
 * OnFavouriteClickListener, so the page must change the item and rebind the row before the button
 * changes.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.RecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.FavouriteWeekComicsItem;
import com.u17.loader.imageloader.ImageRequest;

/**
 * 星期收藏的添加漫画列表：封面、名称、最新章节和收藏按钮，点击收藏按钮交给页面切换收藏状态
 */
public class FavouriteWeekAdapter extends RecyclerAdapter<FavouriteWeekComicsItem, FavouriteWeekAdapter.WeekComicViewHolder> {

    /**
     * Implemented by the page. The adapter calls it only for taps whose data position still lies
     * inside the current data.
     */
    public interface OnFavouriteClickListener {
        /**
         * @param position 数据位置(不含header)
         */
        void onFavouriteClick(FavouriteWeekComicsItem item, int position);
    }

    /**
     * Height from a dimension resource; it is applied to the cover view and also passed as the
     * image request size.
     */
    private final int coverHeight;
    private final OnFavouriteClickListener favouriteClickListener;

    public FavouriteWeekAdapter(Context context, OnFavouriteClickListener listener) {
        super(context);
        this.favouriteClickListener = listener;
        coverHeight = context.getResources().getDimensionPixelSize(R.dimen.rank_comic_cover_default_height);
    }

    public void addHeaderView(View headerView) {
        setHeaderView(headerView);
        notifyDataSetChanged();
    }

    @Override
    public int getDataViewType(int dataPosition) {
        return 0;
    }

    @Override
    public WeekComicViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_favourite_week_comic, parent, false);
        return new WeekComicViewHolder(view);
    }

    @Override
    public void onBindItem(final WeekComicViewHolder holder, int dataPosition) {
        final FavouriteWeekComicsItem item = getItem(dataPosition);
        if (item == null) return;
        holder.cover.getLayoutParams().height = coverHeight;
        ImageRequest imageRequest = new ImageRequest(item.getCover(), coverHeight, AppConfig.IMAGE_REQUEST_TAG);
        AbstractDraweeController controller = holder.cover.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(controller);
        holder.name.setText(item.getName());
        holder.chapter.setText(TextUtils.isEmpty(item.getChapterCount()) ? "" : item.getChapterCount());
        // A getSeriesStatus of 1 picks the finished text; any other value, 0 included, shows the
        // ongoing text.
        holder.status.setText(item.getSeriesStatus() == 1 ? R.string.week_comic_series_finished : R.string.week_comic_series_ongoing);
        // Only a getIsFavourite equal to 1 counts as favourited; 0 or any other value shows the
        // add state.
        boolean favourite = item.getIsFavourite() == 1;
        holder.favourite.setSelected(favourite);
        holder.favourite.setText(favourite ? R.string.week_comic_favourite_added : R.string.week_comic_favourite_add);
        // A new listener is set on each bind and replaces the one from the holder's previous item,
        // so a tap never reports an item the row no longer shows.
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 绑定后位置可能已变，按点击时的位置取数据位置
                int position = toDataPosition(holder.getAdapterPosition());
                // The range check stops a tap on a stale or removed row from reaching getItem with
                // a position outside the current data.
                if (favouriteClickListener != null && position >= 0 && position < getDataCount()) {
                    favouriteClickListener.onFavouriteClick(getItem(position), position);
                }
            }
        });
    }

    public static class WeekComicViewHolder extends RecyclerView.ViewHolder {
        public U17DraweeView cover;
        public TextView name;
        public TextView chapter;
        public TextView status;
        public TextView favourite;

        public WeekComicViewHolder(View itemView) {
            super(itemView);
            cover = (U17DraweeView) itemView.findViewById(R.id.week_comic_item_cover);
            name = (TextView) itemView.findViewById(R.id.week_comic_item_name);
            chapter = (TextView) itemView.findViewById(R.id.week_comic_item_chapter);
            status = (TextView) itemView.findViewById(R.id.week_comic_item_status);
            favourite = (TextView) itemView.findViewById(R.id.week_comic_item_favourite);
        }
    }
}
