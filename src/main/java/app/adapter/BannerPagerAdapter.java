/*
 * Pages a list of ads in a ViewPager. It inflates one of three layouts per page by banner type and
 * loads that type's cover into the image view. setAds supplies the list and getCount follows it.
 * instantiateItem wraps the pager position into the list, binds the page through bindAdView and
 * adds it to the container, and destroyItem removes it again. Because getItemPosition reports
 * every page as gone, a data change rebuilds all live pages from the current list, and only top
 * and text banners act on a click.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.loader.imageloader.ScaledImageRequest;

import com.facebook.drawee.interfaces.DraweeController;
import com.growingio.eventcenter.bus.EventBus;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.AD;
import com.u17.utils.DensityUtils;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Banner types: TYPE_BOTTOM loads the ad's cover, TYPE_TOP its top cover, and TYPE_TEXT the
     * cover plus the title text. Any other value inflates the text layout but loads no image.
     */
    public static final int TYPE_BOTTOM = 1;
    public static final int TYPE_TOP = 2;
    public static final int TYPE_TEXT = 3;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Pixel height forced onto every page's image view in bindAdView, whatever the layout
     * declares.
     */
    private int imageHeight;
    private List<AD> ads;
    private int imageWidth;
    private int bannerType;
    /**
     * Sent as the column parameter of each click tracking event.
     */
    private String columnName;

    public BannerPagerAdapter(Context context, int imageHeight, int bannerType, String columnName) {
        this.context = context;
        this.imageHeight = imageHeight;
        this.columnName = columnName;
        inflater = LayoutInflater.from(context);
        // Images are requested at the full screen width, which is read from the app-wide context
        // rather than the one passed in.
        imageWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
        this.bannerType = bannerType;
    }

    public void setAds(List<AD> ads) {
        // Only stores the list; the pager sees it only after the caller calls
        // notifyDataSetChanged.
        this.ads = ads;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return ads == null ? 0 : ads.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        if (bannerType == TYPE_TOP) {
            view = inflater.inflate(R.layout.layout_boutique_head_item_top, container, false);
        } else if (bannerType == TYPE_BOTTOM) {
            view = inflater.inflate(R.layout.layout_boutique_head_item_bottom, container, false);
        } else {
            view = inflater.inflate(R.layout.layout_new_commend_head_item, container, false);
        }
        // Wraps the pager position into the ad list, so with 3 ads position 7 binds ad 1.
        int index = position % getCount();
        bindAdView(view, index);
        // The view itself is returned as the page key, which isViewFromObject relies on.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the view added in instantiateItem, so removing it undoes that call.
        container.removeView((View) object);
    }

    private void bindAdView(final View adView, final int index) {
        // A missing list or view, or a null ad, leaves the page as inflated with nothing bound.
        if (ads == null || adView == null) return;
        final AD ad = ads.get(index);
        if (CommonUtil.isNull(ad)) return;
        // A page left INVISIBLE is shown again before binding; other visibility states are kept.
        if (adView.getVisibility() == View.INVISIBLE) {
            adView.setVisibility(View.VISIBLE);
        }
        U17DraweeView ivCover = adView.findViewById(R.id.pager_image);
        // A layout without the image view gets no image, no height and no click listener.
        if (ivCover == null) return;
        TextView tvContent = null;
        // Only the text layout is searched for the content view, so tvContent stays null for the
        // other types.
        if (bannerType == TYPE_TEXT) {
            tvContent = adView.findViewById(R.id.tv_ad_content);
        }
        ivCover.getLayoutParams().height = imageHeight;
        if (index >= 0 && index < ads.size()) {
            String cover = ad.getCover();
            String topCover = ad.getTopCover();
            // Nothing is loaded when the cover used by the banner type is empty.
            if (bannerType == TYPE_BOTTOM) {
                if (!TextUtils.isEmpty(cover)) {
                    ScaledImageRequest imageRequest = new ScaledImageRequest(cover, imageWidth, AppConfig.imageCacheFlag);
                    DraweeController controller = ivCover.getControllerBuilder().setImageRequest(imageRequest)
                            .setTapToRetryEnabled(false)
                            .setAutoPlayAnimations(true)
                            .build();
                    ivCover.setController(controller);
                }
            } else if (bannerType == TYPE_TOP) {
                if (!TextUtils.isEmpty(topCover)) {
                    ScaledImageRequest imageRequest = new ScaledImageRequest(topCover, imageWidth, AppConfig.imageCacheFlag);
                    DraweeController controller = ivCover.getControllerBuilder().setImageRequest(imageRequest)
                            .setTapToRetryEnabled(false)
                            .setAutoPlayAnimations(true)
                            .build();
                    ivCover.setController(controller);
                }
            } else if (bannerType == TYPE_TEXT) {
                if (!TextUtils.isEmpty(cover)) {
                    ScaledImageRequest imageRequest = new ScaledImageRequest(cover, imageWidth, AppConfig.imageCacheFlag);
                    DraweeController controller = ivCover.getControllerBuilder().setImageRequest(imageRequest)
                            .setTapToRetryEnabled(false)
                            .setAutoPlayAnimations(true)
                            .build();
                    ivCover.setController(controller);
                    String title = ad.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        // The title is set only after a non-empty cover has been loaded; with an
                        // empty cover or title the text view keeps the text from its layout.
                        tvContent.setText(title);
                    }
                }
            }
            // Every bound page gets a listener, but a click on a bottom banner does nothing.
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerType == TYPE_TOP || bannerType == TYPE_TEXT) {
                        UrlRouter.routeAd(context, ad);
                        // The slot id is 1-based, so the ad at index 0 is logged as "1".
                        TrackUtil.trackEventWithParams("faxian_click", "suoshumokuai_var", "banner",
                                "kengwei_id_var", String.valueOf(index+1), "kengwei_neirong_var", ads.get(index).getTitle(),
                                "lanmu_type_var", columnName);
                    }
                }
            });
        }
    }

    /**
     * Carries a visible flag that postVisibilityEvent posts on the default EventBus. As a
     * non-static inner class, each instance holds a reference to this adapter.
     */
    public class VisibilityEvent {
        public boolean visible = false;

        public VisibilityEvent(boolean visible) {
            this.visible = visible;
        }
    }

    private void postVisibilityEvent(boolean visible) {
        EventBus.getDefault().post(new VisibilityEvent(visible));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells ViewPager that every existing page is gone, so notifyDataSetChanged
        // destroys and re-instantiates all live pages instead of keeping ones bound to old data.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
