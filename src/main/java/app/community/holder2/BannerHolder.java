/*
 * Sizes a banner row to the screen: the banner is the screen width less four 6dp paddings, with
 * two paddings of margin on each side and a height that is a fixed fraction of that width.
 */
package app.community.holder2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.gtouch.widget.banner.GTouchBanner;
import com.u17.comic.phone.R;
import com.u17.utils.DensityUtils;

public class BannerHolder extends RecyclerView.ViewHolder {

    public GTouchBanner banner;

    public BannerHolder(@NonNull View itemView, Context context) {
        super(itemView);
        banner = (GTouchBanner) itemView.findViewById(R.id.banner_list_gtouch);

        int mScreenWidth = DensityUtils.getScreenWidth(context);
        int padding = DensityUtils.dpToPx(context, 6);
        // E.g. a 1080px screen at density 3: padding 18, width 1080 - 72 = 1008, height 337,
        // margins 36 each side, so width plus margins fill the screen.
        mScreenWidth = mScreenWidth - padding * 4;
        int mBannerHeight = (int) (mScreenWidth * 0.33482143f);
        LinearLayout.LayoutParams bannerParam = new LinearLayout.LayoutParams(mScreenWidth, mBannerHeight);
        bannerParam.setMargins(padding * 2, 0, padding * 2, 0);
        banner.setLayoutParams(bannerParam);
    }
}
