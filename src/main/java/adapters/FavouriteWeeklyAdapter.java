/*
 * Lists favourited comics below an optional header, each as a cover, a name, the latest update
 * chapter and the last read chapter. The needsRefresh flag starts true and the first setData call
 * clears it. A page can therefore ask whether this adapter has ever been filled before it loads
 * data. Every data row uses type 0, and covers are requested at one height read from a dimension
 * resource.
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
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.loader.imageloader.ImageRequest;

import java.util.List;

/**
 * 星期收藏列表：某一天更新(或已完结)的收藏漫画，显示封面、名称、最新章节和读到的章节
 */
public class FavouriteWeeklyAdapter extends HeaderFooterAdapter<DbFavoriteListItem, FavouriteWeeklyAdapter.WeeklyViewHolder> {

    private final int coverHeight;
    /** 还没有填过数据时为true，页面可见时据此刷新 */
    private boolean needsRefresh = true;

    public FavouriteWeeklyAdapter(Context context) {
        super(context);
        coverHeight = context.getResources().getDimensionPixelSize(R.dimen.rank_comic_cover_default_height);
    }

    public void addHeaderView(View headerView) {
        setHeaderView(headerView);
        notifyDataSetChanged();
    }

    /**
     * Clears needsRefresh before handing the list over, and nothing here sets it back to true, so
     * even an empty or null list counts as filled.
     */
    public void setData(List<DbFavoriteListItem> list) {
        needsRefresh = false;
        setItems(list);
    }

    /**
     * True until setData has run once on this adapter instance.
     */
    public boolean needsRefresh() {
        return needsRefresh;
    }

    @Override
    public int getDataViewType(int dataPosition) {
        return 0;
    }

    @Override
    public WeeklyViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_favourite_weekly, parent, false);
        return new WeeklyViewHolder(view);
    }

    @Override
    public void onBindItem(WeeklyViewHolder holder, int dataPosition) {
        DbFavoriteListItem item = getItem(dataPosition);
        // Null items are skipped, and the recycled holder keeps its old content.
        if (item == null) return;
        holder.cover.getLayoutParams().height = coverHeight;
        // The cover height also serves as the image request size.
        ImageRequest imageRequest = new ImageRequest(item.getCover(), coverHeight, AppConfig.IMAGE_REQUEST_TAG);
        AbstractDraweeController controller = holder.cover.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(controller);
        holder.name.setText(item.getName());
        // Empty or null chapter names show as blank text, so a recycled row never keeps the
        // previous comic's chapter.
        holder.update.setText(TextUtils.isEmpty(item.getLastUpdateChapterName()) ? "" : item.getLastUpdateChapterName());
        holder.read.setText(TextUtils.isEmpty(item.getLastReadChapterName()) ? "" : item.getLastReadChapterName());
    }

    public static class WeeklyViewHolder extends RecyclerView.ViewHolder {
        public U17DraweeView cover;
        public TextView name;
        public TextView update;
        public TextView read;

        public WeeklyViewHolder(View itemView) {
            super(itemView);
            cover = (U17DraweeView) itemView.findViewById(R.id.favourite_weekly_item_cover);
            name = (TextView) itemView.findViewById(R.id.favourite_weekly_item_name);
            update = (TextView) itemView.findViewById(R.id.favourite_weekly_item_update);
            read = (TextView) itemView.findViewById(R.id.favourite_weekly_item_read);
        }
    }
}
