/*
 * Sizes and binds a single ad tile in a divided list. setSizeAndMargins stores the layout, bind
 * keeps the owning item for click reporting, and bindAd applies both, loads the cover and wires
 * the click. Call setSizeAndMargins before bindAd; otherwise every stored dimension is still 0.
 */
package app.rewards.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.ui.divided.CommonDividedHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;

public class AdItemHolder extends CommonDividedHolder {
    private int width;
    private int height;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    /**
     * Owning item from bind. It stays null until bind runs, and a click then routes the ad without
     * reporting an event.
     */
    private CommonDividedItem item;

    public AdItemHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(CommonDividedItem item) {
        this.item = item;
    }

    public void setSizeAndMargins(int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.width = width;
        this.height = height;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }

    public void bindAd(AD ad, int position) {
        // A null ad returns before the layout is touched, so the view keeps whatever size and
        // click listener it last had.
        if (ad == null) {
            return;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.width = this.width;
        layoutParams.height = this.height;
        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        // The item view itself is cast to U17DraweeView, so the layout root must be that view. The
        // larger side is passed as the size, e.g. 300 for a 300 by 150 tile.
        loadCover(ad.getCover(), (U17DraweeView) itemView, Math.max(this.width, this.height));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                UrlRouter.routeAd(context, ad);
                if (item != null) {
                    item.clickEvent(item.getModluleTitle(), position, ad.getTitle(), item.getComeFrom());
                }
            }
        });
    }

}
