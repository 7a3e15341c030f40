/*
 * Binds a horizontally scrolling row of ad cards whose shape depends on the item's UI type: 7
 * gives short narrow cards and 8 gives tall wide ones. The item view is itself a RecyclerView.
 * Card sizes are fixed at class load from the screen width. bind sets the row height, creates the
 * DividedAdAdapter once, then reapplies per-type spacing and the ad list on every bind.
 */
package app.ui.divided;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_1NADNarrowOrWide;
import com.u17.utils.DensityUtils;

import divided.adapters.DividedAdAdapter;

import java.util.List;

public class DividedNarrowOrWideHolder extends CommonDividedHolder {
    public static final float narrowRatio = 0.4f;
    public static final float wideRatio = 0.74f;
    private static int screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
    private static int spacing = DensityUtils.dip2px(AppConfig.getContext(), 6.0F);

    /**
     * Cards take 44/50 of the screen minus three spacings. On a 1080 px screen with spacing 18:
     * 1026 / 50 * 44 is about 902.9, so the width is 902. The narrow height is 902 * 0.4, which
     * gives 360, and the wide height is 902 * 0.74, which gives 667.
     */
    private static int cardWidth = (int) ((screenWidth - spacing * 3) / 50f * 44f);
    private static int gridItemWidth = cardWidth;
    private static int gridItemHeight = (int) (gridItemWidth * narrowRatio);
    private static int wideHeight = (int) (cardWidth * wideRatio);
    private static int halfSpacing = (int) (spacing / 2f);
    private static int halfSpacingCopy = halfSpacing;

    private static int marginSmall = DensityUtils.dip2px(AppConfig.getContext(), 8.0F);
    private static int marginLarge = marginSmall;
    /**
     * Narrow rows add three small margins to the card, for example 360 + 48 + 24 = 432. Wide rows
     * are exactly the card height with no margins.
     */
    private static int narrowRowHeight = gridItemHeight + marginLarge * 2 + marginSmall;
    private static int wideRowHeight = wideHeight;
    private DividedAdAdapter adapter;

    public DividedNarrowOrWideHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(CommonDividedItem item) {
        if (!(item instanceof CommonDividedItem_1NADNarrowOrWide)) return;
        CommonDividedItem_1NADNarrowOrWide item_1 = (CommonDividedItem_1NADNarrowOrWide) item;
        int type = item_1.getDividedUIType();

        RecyclerView rv = (RecyclerView) itemView;
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) rv.getLayoutParams();
        // 7: 窄广告, 8: 宽广告
        if (type == 7) {
            // The height is set before the empty-list check, so a type 7 or 8 row gets its height
            // even with no ads. Other types keep the height from an earlier bind.
            params.height = narrowRowHeight;
        } else if (type == 8) {
            params.height = wideRowHeight;
        }

        List<AD> adList = item_1.getAdList();
        if (CommonUtil.isEmptyList(adList)) return;

        if (adapter == null) {
            rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            View headerView = inflateSide(context, rv);
            View loadingView = inflateSide(context, rv);
            adapter = new DividedAdAdapter(context, item);
            adapter.setHeaderView(headerView);
            adapter.setLoadingView(loadingView);
            rv.setAdapter(adapter);
        }
        // Spacing is reapplied on every bind because a recycled holder can switch between types 7
        // and 8 while keeping the same adapter. Type 8 passes 0 where type 7 passes two small
        // margins. Other types leave the last spacing in place.
        if (type == 7) {
            adapter.setSpacing(gridItemWidth, gridItemHeight, halfSpacingCopy, marginLarge * 2, halfSpacing, marginSmall);
        } else if (type == 8) {
            adapter.setSpacing(cardWidth, wideHeight, halfSpacingCopy, 0, halfSpacing, marginSmall);
        }
        adapter.setItems(adList);
    }


}
