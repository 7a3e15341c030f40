/*
 * Shows favourites from a MixedListItem list as a fixed-height grid of covers, each with a name
 * and a check mark. The row height is computed once in the constructor from the screen width and
 * the span count. Each bind applies that height to both the cover and the check overlay. Items
 * whose favourite is not a FavoriteListItemWrapper, or whose wrapped record is null, are left
 * unbound.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.viewholder.FavoriteHolder;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.comic.phone.models.MixedListItem;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.DensityUtils;

/**
 * 选书单漫画用的收藏网格：封面、名字和选中状态(和书架编辑状态一样的勾选标记)，选中状态取自条目自己的isSelected。
 */
public class ComicGridAdapter extends BaseRecyclerAdapter<MixedListItem, FavoriteHolder> {

    /**
     * Pixel height shared by every cover and check overlay. It is fixed at construction, so a
     * later change in screen width or span count is not picked up.
     */
    private final int itemHeight;

    public ComicGridAdapter(Context context) {
        super(context);
        int spanCount = DensityUtils.getGridSpanCount();
        int edgeSpacing = DensityUtils.dpToPx(AppConfig.getContext(), 8);
        int screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
        // 封面宽高比和书架一样是1:1.32
        int itemWidth = (int) ((screenWidth - edgeSpacing * (spanCount + 1)) / (float) spanCount);
        // Example: 3 columns and 8dp = 24px on a 1080px screen give a width of (1080 - 24*4) / 3 =
        // 328 and a height of (int) 432.96 = 432.
        itemHeight = (int) (itemWidth * 1.32f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recycler_view_favorite, parent, false);
        return new FavoriteHolder(itemView);
    }

    @Override
    public void onBindItem(FavoriteHolder holder, int position) {
        MixedListItem mixedItem = getItem(position);
        // Returning early leaves a recycled holder showing whatever it last displayed.
        if (mixedItem == null || !(mixedItem.getFavorite() instanceof FavoriteListItemWrapper)) {
            return;
        }
        DbFavoriteListItem item = ((FavoriteListItemWrapper) mixedItem.getFavorite()).getDaoInfo();
        if (item == null) {
            return;
        }
        holder.coverView.getLayoutParams().height = itemHeight;
        holder.deleteLayout.getLayoutParams().height = itemHeight;
        holder.nameView.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        holder.chapterView.setText("");
        setVisibility(holder.coverAddIcon, View.GONE);
        setVisibility(holder.typeView, View.GONE);
        setVisibility(holder.tagIcon, View.GONE);

        // The check image follows the list item's own isSelected flag, so a change in selection
        // only shows after that row is bound again.
        holder.deleteBg.setImageResource(mixedItem.isSelected() ? R.mipmap.icon_favourite_delete_selected : R.mipmap.icon_favourite_delete_unselect);
        setVisibility(holder.deleteLayout, View.VISIBLE);

        // With an empty cover URL no new controller is set, so a recycled holder keeps its
        // previous image.
        if (!TextUtils.isEmpty(item.getCover())) {
            ImageRequest request = new ImageRequest(item.getCover(), itemHeight, AppConfig.FAVORITE_COVER_KEY);
            AbstractDraweeController controller = holder.coverView.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            holder.coverView.setController(controller);
        }
    }

    /**
     * Pairs each visibility change with VdsAgent.onSetViewVisibility so the two are always made
     * together.
     */
    private static void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(view, visibility);
    }
}
