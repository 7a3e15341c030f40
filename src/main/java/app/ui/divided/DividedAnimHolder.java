/*
 * Binds a horizontally scrolling row of animation cards nested in the divided grid, where the item
 * view is itself a RecyclerView. Card and row sizes are fixed at class load from the screen width,
 * so about 2.25 cards fit across. The first bind with a non-empty list sets up a horizontal
 * LinearLayoutManager and a DividedAnimAdapter, whose header and loading views come from
 * inflateSide. Later binds only hand the adapter a new list.
 */
package app.ui.divided;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.SimpleAnimItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_1NAnim;
import com.u17.utils.DensityUtils;

import divided.adapters.DividedAnimAdapter;

import java.util.List;

public class DividedAnimHolder extends CommonDividedHolder {

    public static final float ratio = 1.3133334f;
    private static int screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
    private static int spacing = DensityUtils.dip2px(AppConfig.getContext(), 6.0F);

    /**
     * On a 1080 px screen with spacing 18: (1080 - 72) / 2.25 = 448 wide, and 448 * 1.3133334 is
     * about 588.4, so the height is 588.
     */
    private static int itemWidth = (int) ((screenWidth - spacing * 4) / 2.25f);
    private static int itemHeight = (int) (itemWidth * ratio);

    private static int marginHalf = (int) (spacing / 2f);
    /**
     * Each copy equals its original. They are passed side by side to setSpacing as separate
     * arguments.
     */
    private static int marginHalfCopy = marginHalf;
    private static int marginSmall = DensityUtils.dip2px(AppConfig.getContext(), 8.0F);
    private static int marginSmallCopy = marginSmall;
    /**
     * Card height plus two small margins, for example 588 + 24 + 24 = 636.
     */
    private static int rowHeight = itemHeight + marginSmallCopy + marginSmall;
    private DividedAnimAdapter adapter;


    public DividedAnimHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(CommonDividedItem item) {
        if (!(item instanceof CommonDividedItem_1NAnim)) return;
        CommonDividedItem_1NAnim item_1NAnim = ((CommonDividedItem_1NAnim) item);
        List<SimpleAnimItem> itemList = item_1NAnim.getSimpleAnimItemList();
        // An empty list returns before the height is set, so the view keeps whatever height it had
        // from an earlier bind.
        if (CommonUtil.isEmptyList(itemList)) return;

        RecyclerView rv = (RecyclerView) itemView;
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) rv.getLayoutParams();
        layoutParams.height = rowHeight;

        // The adapter is built only once per holder, with the item from that first bind. Later
        // binds reuse it and only replace its items.
        if (adapter == null) {
            rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            View headerView = inflateSide(context, rv);
            View loadingView = inflateSide(context, rv);
            adapter = new DividedAnimAdapter(context, item);
            adapter.setHeaderView(headerView);
            adapter.setLoadingView(loadingView);
            adapter.setSpacing(itemWidth, itemHeight, marginHalfCopy, marginSmallCopy, marginHalf, marginSmall);
            rv.setAdapter(adapter);
        }
        adapter.setItems(itemList);
    }



}
