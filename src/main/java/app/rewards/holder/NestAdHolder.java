/*
 * Shows an ad as a cover with a title line beneath it, and routes through UrlRouter on click.
 * setSizeAndMargins must run before bindAd, since bindAd only applies the stored values. bind
 * ignores its item, so clicks on this tile route the ad but report no click event.
 */
package app.rewards.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.ui.divided.CommonDividedHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.utils.DensityUtils;

public class NestAdHolder extends CommonDividedHolder {
    private int width;
    private int height;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public final U17DraweeView cover;
    private final TextView title;

    public NestAdHolder(@NonNull View itemView) {
        super(itemView);
        cover = (U17DraweeView) itemView.findViewById(R.id.nest_ad_cover);
        title = (TextView) itemView.findViewById(R.id.nest_ad_title);
    }

    @Override
    public void bind(CommonDividedItem item) {
    }

    public void setSizeAndMargins(int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.width = width;
        this.height = height;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }

    /**
     * The ad must not be null, because its cover and title are read without a check.
     */
    public void bindAd(AD ad) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.width = this.width;
        // extra room below the cover for the title
        layoutParams.height = this.height + DensityUtils.dpToPx(AppConfig.getContext(), 30.0F);
        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        // The cover size comes from the configured tile size alone, without the extra room added
        // for the title.
        loadCover(ad.getCover(), cover, Math.max(this.width, this.height));
        title.setText(ad.getTitle());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                UrlRouter.routeAd(context, ad);
            }
        });
    }
}
