/*
 * Binds a horizontally scrolling row of comment cards inside the divided grid, where the item view
 * is itself a RecyclerView. Sizes are fixed at class load so about 1.3 cards show across the
 * screen. On the first bind with comments, bind installs a horizontal LinearLayoutManager and a
 * DividedCommentAdapter with side views and spacing. Every later bind just passes the new comment
 * list.
 */
package app.ui.divided;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.SimpleCommentItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_Comment;
import com.u17.utils.DensityUtils;

import divided.adapters.DividedCommentAdapter;

import java.util.List;

public class DividedCommentHolder extends CommonDividedHolder {
    public static final float ratio = 0.592f;
    private static int screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
    private static int spacing = DensityUtils.dip2px(AppConfig.getContext(), 6.0F);

    /**
     * On a 1080 px screen with spacing 18: (1080 - 54) / 1.3 is about 789.2, so the width is 789,
     * and 789 * 0.592 gives a height of 467.
     */
    private static int itemWidth = (int) ((screenWidth - spacing * 3) / 1.3f);
    private static int itemHeight = (int) (itemWidth * ratio);

    private static int marginHalf = (int) (spacing / 2f);
    private static int marginHalfCopy = marginHalf;
    private static int marginSmall = DensityUtils.dip2px(AppConfig.getContext(), 8.0F);
    private static int marginSmallCopy = marginSmall;
    /**
     * Card height plus two small margins, for example 467 + 48 = 515.
     */
    private static int rowHeight = itemHeight + marginSmallCopy + marginSmall;
    private DividedCommentAdapter adapter;

    public DividedCommentHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(CommonDividedItem item) {
        if (!(item instanceof CommonDividedItem_Comment)) return;
        CommonDividedItem_Comment item_comment = ((CommonDividedItem_Comment) item);
        List<SimpleCommentItem> itemList = item_comment.getSimpleCommentItemList();
        // Returns before the height is set when there are no comments, so the row keeps its
        // previous height.
        if (CommonUtil.isEmptyList(itemList)) return;

        RecyclerView rv = (RecyclerView) itemView;
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) rv.getLayoutParams();
        layoutParams.height = rowHeight;

        // The adapter is built only once, from the first bound item. Spacing is set only here,
        // because it does not depend on the item.
        if (adapter == null) {
            rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            View headerView = inflateSide(context, rv);
            View loadingView = inflateSide(context, rv);
            adapter = new DividedCommentAdapter(context, item);
            adapter.setHeaderView(headerView);
            adapter.setLoadingView(loadingView);
            adapter.setSpacing(itemWidth, itemHeight, marginHalfCopy, marginSmallCopy, marginHalf, marginSmall);
            rv.setAdapter(adapter);
        }
        adapter.setItems(itemList);
    }
}
