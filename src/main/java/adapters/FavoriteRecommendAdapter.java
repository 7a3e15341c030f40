/*
 * Lists recommended comics as covers, each with a name and a check icon, beneath an optional
 * header. Selection lives in each item's isSelect flag. The adapter only reads that flag:
 * onBindItem uses it for the icon and getSelectedList uses it to collect the checked items, so a
 * caller that flips a flag must refresh the row itself. Every data row uses type 0, and covers are
 * requested at one height read from a dimension resource.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.FavoriteRecommendComicItem;
import com.u17.loader.imageloader.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏推荐列表：顶部一个header，下面是可勾选的漫画封面，点击条目切换勾选状态(由页面处理)
 */
public class FavoriteRecommendAdapter extends HeaderFooterAdapter<FavoriteRecommendComicItem, FavoriteRecommendAdapter.RecommendViewHolder> {

    /**
     * Read once from a dimension resource; used both as the cover's layout height and as the size
     * passed to the image request.
     */
    private final int coverHeight;

    public FavoriteRecommendAdapter(Context context) {
        super(context);
        coverHeight = context.getResources().getDimensionPixelSize(R.dimen.rank_comic_cover_default_height);
    }

    /** 设置顶部视图 */
    public void addHeader(View headView) {
        setHeaderView(headView);
        // Refreshes every row so that the header and the rows after it are bound again at their
        // new positions.
        notifyDataSetChanged();
    }

    /** 按adapter位置取类型：header为TYPE_HEADER，漫画为0 */
    public int getItemType(int position) {
        // Takes an adapter position, header included, whereas getItem and onBindItem work with
        // data positions.
        return getItemViewType(position);
    }

    public List<FavoriteRecommendComicItem> getData() {
        return getItems();
    }

    public void setData(List<FavoriteRecommendComicItem> list) {
        setItems(list);
    }

    /** 当前勾选的漫画 */
    public List<FavoriteRecommendComicItem> getSelectedList() {
        // Builds a new list on each call, keeping the items' order. Null and unchecked items are
        // skipped, and with no items the result is empty rather than null. Example: items [A
        // checked, null, B unchecked, C checked] give [A, C].
        List<FavoriteRecommendComicItem> selected = new ArrayList<>();
        List<FavoriteRecommendComicItem> items = getItems();
        if (items != null) {
            for (FavoriteRecommendComicItem item : items) {
                if (item != null && item.isSelect()) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    @Override
    public int getDataViewType(int dataPosition) {
        return 0;
    }

    @Override
    public RecommendViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_favorite_recommend, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindItem(RecommendViewHolder holder, int dataPosition) {
        FavoriteRecommendComicItem item = getItem(dataPosition);
        // Null items are skipped, leaving a recycled holder with its old content.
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
        // The icon is the only selection feedback, and it changes on the next bind after the page
        // updates isSelect.
        holder.select.setImageResource(item.isSelect() ? R.drawable.icon_login_checked : R.drawable.icon_login_uncheck);
    }

    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        public U17DraweeView cover;
        public TextView name;
        public ImageView select;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on every bind.
            cover = (U17DraweeView) itemView.findViewById(R.id.favorite_recommend_item_cover);
            name = (TextView) itemView.findViewById(R.id.favorite_recommend_item_name);
            select = (ImageView) itemView.findViewById(R.id.favorite_recommend_item_select);
        }
    }
}
