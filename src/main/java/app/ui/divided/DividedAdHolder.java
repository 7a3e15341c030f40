/*
 * Binds one ad banner that spans the divided grid, where the item view itself is the image view.
 * Sizes are fixed at class load from the screen width: the banner is the screen minus four
 * spacings wide, and its height is that width times a narrow or wide ratio chosen by the item's UI
 * type. bind sizes and margins the view, loads the ad cover into it, and on a tap routes to the ad
 * and reports a click event.
 */
package app.ui.divided;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_AD;
import com.u17.utils.DensityUtils;

public class DividedAdHolder extends CommonDividedHolder {

    /**
     * Heights are 75/224 (narrow) and 148/224 (wide) of the width. On a 1080 px screen at density
     * 3, spacing is 18 and innerWidth is 1080 - 72 = 1008, so the narrow height is (int) 337.5 =
     * 337 and the wide height is about 666.
     */
    private static final float narrowRatio = (float) 75 / (float) (112 * 2);
    private static final float wideRatio = (float) 148 / (float) (112 * 2);
    private static int screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
    private static int spacing = DensityUtils.dip2px(AppConfig.getContext(), 6.0F);
    private static int marginSmall = DensityUtils.dip2px(AppConfig.getContext(), 8.0F);

    private static int topMargin = marginSmall * 3;
    private static int innerWidth = screenWidth - spacing * 4;
    /**
     * Same as innerWidth, so both ad types share one width and differ only in height.
     */
    private static int narrowWidth = innerWidth;
    private static int narrowHeight = (int) (narrowWidth * narrowRatio);
    private static int wideHeight = (int) (innerWidth * wideRatio);

    public DividedAdHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(CommonDividedItem item) {
        if (!(item instanceof CommonDividedItem_AD)) return;

        int type = item.getDividedUIType();
        // Any UI type other than 5 or 6 leaves width and height at 0.
        int finalWidth = 0;
        int finalHeight = 0;
        // 5: 窄广告, 6: 宽广告
        switch (type) {
            case 5:
                finalWidth = narrowWidth;
                finalHeight = narrowHeight;
                break;
            case 6:
                finalWidth = innerWidth;
                finalHeight = wideHeight;
                break;
        }
        // The cast requires the item view to sit in a GridLayoutManager-managed RecyclerView;
        // otherwise it throws ClassCastException.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        layoutParams.width = finalWidth;
        layoutParams.height = finalHeight;
        // Two spacings on each side make up the four spacings taken out of innerWidth. In the 1080
        // px example the margins are 36 left and right, 72 on top and 24 at the bottom.
        layoutParams.setMargins(spacing * 2, topMargin, spacing * 2, marginSmall);

        AD ad = ((CommonDividedItem_AD) item).getAd();
        // The larger of width and height is the size bound for the decoded cover.
        loadCover(ad.getCover(), (U17DraweeView) itemView, Math.max(finalWidth, finalHeight));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Uses the context stored by setContext, so that must have been called before the
                // tap.
                UrlRouter.routeAd(context, ad);
                item.clickEvent(item.getModluleTitle(), item.getPosition(),
                        ((CommonDividedItem_AD) item).getAd().getTitle(), item.getComeFrom());
            }
        });
    }
}
