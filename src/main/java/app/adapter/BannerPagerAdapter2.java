/*
 * Supplies the pages of a banner ViewPager from a list of AD entries, inflating a fresh page for
 * each position and removing it on destroy. Each page goes through bindItem, which sends entries
 * with a non-empty ad id down a native-ad path inside a NativeAdContainer and all others down a
 * plain cover-image path whose look and taps depend on displayMode. Callers set the list with
 * setAds and then notify, and POSITION_NONE makes every page rebuild on that notify.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.eventcenter.bus.EventBus;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.u17.TrackUtil;
import com.u17.commonui.R;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.AD;
import com.u17.utils.DensityUtils;
import com.u17.loader.imageloader.CoverImageRequest;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter2 extends PagerAdapter {

    /**
     * MODE_BOTTOM shares the value 1 with MODE_COVER, so a mode of 1 takes the cover-image branch
     * for plain entries and the hide-on-bind branch for ad entries.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_COVER = 1;
    public static final int MODE_TOP = 2;
    public static final int MODE_BOTTOM = 1;

    private LayoutInflater inflater;
    private List<AD> ads;
    private Context context;

    /**
     * Both are shared by all ad pages: adContainer points at the container of the page bound last,
     * and placeholderView is one view moved between containers.
     */
    private NativeAdContainer adContainer = null;
    private View placeholderView = null;

    private int coverHeight;
    private int imageWidth;
    private int displayMode;

    /**
     * imageWidth is the screen width in pixels and goes into every CoverImageRequest; coverHeight
     * is forced onto each image and ad container height.
     */
    public BannerPagerAdapter2(Context context, int coverHeight, int displayMode) {
        this.context = context;
        this.coverHeight = coverHeight;
        this.inflater = LayoutInflater.from(context);
        this.imageWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
        this.displayMode = displayMode;
    }

    public void setAds(List<AD> ads) {
        this.ads = ads;
    }

    @Override
    public int getCount() {
        if (this.ads == null) {
            return 0;
        }
        return this.ads.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final View layout;
        // A non-empty ad id gets the ad container layout, otherwise the top or bottom item layout
        // by displayMode; bindItem repeats the same ad-id test to pick the matching binding path.
        if (!TextUtils.isEmpty(ads.get(position).getAdId())) {
            layout = inflater.inflate(R.layout.layout_ad_viewgroup, container, false);
        } else {
            if(displayMode == MODE_TOP) {
                layout = inflater.inflate(com.u17.comic.phone.R.layout.layout_boutique_head_item_top, container, false);
            } else {
                layout = inflater.inflate(com.u17.comic.phone.R.layout.layout_boutique_head_item_bottom, container, false);
            }
        }
        // The page is bound before it is added, and the view itself is returned as the page key,
        // which isViewFromObject compares by identity.
        bindItem(layout, position % getCount());
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(((View)object));
    }

    private void bindItem (final View container, int position) {
        if (ads == null || container == null) {
            return;
        }
        final AD ad = ads.get(position);
        if(!TextUtils.isEmpty(ad.getAdId())) {
            adContainer = (NativeAdContainer) container.findViewById(com.u17.read.core.R.id.express_ad_container);
            if (adContainer == null) {
                return;
            }
            adContainer.getLayoutParams().height = coverHeight;
            adContainer.setPadding(0, 0, 0, 0);
            // Inflated on first use only, with no parent, then reused for every later ad page.
            if(placeholderView == null) {
                placeholderView = View.inflate(context, com.u17.comic.phone.R.layout.layout_boutique_head_item_top, null);
            }
            // In mode 1 an ad page that is still visible is made invisible and left unbound here.
            if (displayMode == MODE_BOTTOM && container.getVisibility() == View.VISIBLE) {
                container.setVisibility(View.INVISIBLE);

                return;
            }
            NativeUnifiedADData data = ad.getNativeUnifiedADData();
            // With neither SDK ad data nor a title there is nothing to load, so the bare
            // placeholder is attached.
            if(data == null && TextUtils.isEmpty(ad.getTitle())) {
                setSingleChild(adContainer, placeholderView);
                return;
            }
            U17DraweeView pagerImage = (U17DraweeView) placeholderView.findViewById(com.u17.comic.phone.R.id.pager_image);
            pagerImage.getLayoutParams().height = coverHeight;
            CoverImageRequest request;
            String url = data != null ? data.getImgUrl() : ad.getCover();
            request = new CoverImageRequest(url, imageWidth,
                    AppConfig.defaultLabel);
            AbstractDraweeController controller = pagerImage.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            pagerImage.setController(controller);

            // Only SDK-backed ads pass the image as the clickable view list to bindAdToView along
            // with the container.
            if(data != null) {
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(pagerImage);
                data.bindAdToView(context, adContainer, null, clickableViews);
            }
            setSingleChild(adContainer, placeholderView);
        } else {
            if (container.getVisibility() == View.INVISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            U17DraweeView pagerImage = (U17DraweeView) container.findViewById(com.u17.comic.phone.R.id.pager_image);
            if (pagerImage == null) {
                return;
            }
            pagerImage.getLayoutParams().height = coverHeight;
            if (position < 0 || position >= ads.size()) {
                return;
            }
            String cover = ad.getCover();
            String topicCover = ad.getTopCover();
            CoverImageRequest request;
            // MODE_COVER loads the entry cover and MODE_TOP the top cover; each is skipped when
            // its URL is empty, and any other mode loads no image.
            if (displayMode == MODE_COVER) {
                if (!TextUtils.isEmpty(cover)) {
                    request = new CoverImageRequest(cover, imageWidth,
                            AppConfig.defaultLabel);
                    AbstractDraweeController controller = pagerImage.getControllerBuilder()
                            .setImageRequest(request)
                            .setTapToRetryEnabled(false)
                            .setAutoPlayAnimations(true)
                            .build();
                    pagerImage.setController(controller);
                }
            } else if (displayMode == MODE_TOP) {
                if (!TextUtils.isEmpty(topicCover)) {
                    request = new CoverImageRequest(topicCover, imageWidth,
                            AppConfig.defaultLabel);
                    AbstractDraweeController controller = pagerImage.getControllerBuilder()
                            .setImageRequest(request)
                            .setTapToRetryEnabled(false)
                            .setAutoPlayAnimations(true)
                            .build();
                    pagerImage.setController(controller);
                }
            }

            // Taps act only in MODE_TOP: they route the ad and log a banner click with a 1-based
            // slot, so position 0 is reported as "1", together with the entry title.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(displayMode == MODE_TOP){
                        UrlRouter.routeAd(context, ad);
                        TrackUtil.trackEventWithParams("banner_click", new Object[] {
                                "kengwei_id_var", "" + (position + 1),
                                "kengwei_neirong_var", ads.get(position).getTitle()}
                        );
                    }
                }
            });
        }
    }

    /**
     * Clears parent, then detaches child from any earlier parent, since a View can have only one
     * parent; this is what lets the single placeholder move between pages. A null child leaves
     * parent empty.
     */
    private void setSingleChild(ViewGroup parent, View child) {
        parent.removeAllViews();
        if (child == null) {
            return;
        }

        ViewGroup parentOfChild = (ViewGroup)child.getParent();
        if (parentOfChild != null) {
            parentOfChild.removeView(child);
        }
        parent.addView(child);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * No page keeps its position, so after notifyDataSetChanged every page is destroyed and
     * instantiated again from the new list.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    private void postVisibilityChange(boolean visible) {
        AdVisibilityEvent event = new AdVisibilityEvent(visible);
        EventBus.getDefault().post(event);
    }

    public class AdVisibilityEvent {
        public boolean visible = false;
        public AdVisibilityEvent (boolean visible) {
            this.visible = visible;
        }
    }
}
