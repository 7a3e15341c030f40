/*
 * Builds and fills a header view for a recommend RecyclerView in one of three layouts chosen by
 * type. TYPE_TOP shows two InfiniteViewPagers with a left indicator, TYPE_BOOK shows a
 * GTouchBanner loaded by key, and any other type shows one container pager with a right indicator.
 * getHeadView inflates the layout once and caches the views. bind must come after it, because each
 * bind branch returns quietly while its views are still null. Pager adapters are created on the
 * first bind with data, and later binds only refresh them.
 */
package com.u17.comic.phone.other;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.BannerPagerAdapter;

import com.growingio.android.sdk.gtouch.widget.banner.GTouchBanner;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerStateChangedListener;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.commonui.ActivityStack;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.viewPager.InfiniteViewPager;
import com.u17.commonui.viewPager.InfiniteViewPagerIndicator;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.AD;
import com.u17.utils.DensityUtils;

import java.util.List;

public class RecommendHeadView {

    public static final int TYPE_TOP = 0;
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_CONTAINER = 2;

    private InfiniteViewPager topViewPager;
    private InfiniteViewPager bottomViewPager;
    private InfiniteViewPager containerViewPager;
    private GTouchBanner banner;
    private InfiniteViewPagerIndicator leftIndicator;
    private InfiniteViewPagerIndicator rightIndicator;

    private LayoutInflater inflater;
    private Context context;
    /**
     * Gap below the header and header height, converted from 19 dp and 212 dp in the constructor.
     */
    private int bottomMarginPx;
    private int itemHeightPx;

    private String sourceTag;

    private View headView;
    /**
     * Fixed at construction and read by both getHeadView and bind, so the views looked up and the
     * binding chosen always match.
     */
    private int type;

    public RecommendHeadView(Context context, int type, String sourceTag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
        this.bottomMarginPx = DensityUtils.dpToPx(context, 19);
        this.itemHeightPx = DensityUtils.dpToPx(context, 212);
        this.sourceTag = sourceTag;

    }

    public View getHeadView(RecyclerView parent) {
        // Later calls return the cached view and ignore the parent passed in.
        if (headView == null) {
            if (type == TYPE_TOP) {
                headView = inflater.inflate(R.layout.item_new_recommend_comic_head_type, parent, false);
                topViewPager = (InfiniteViewPager) headView.findViewById(R.id.discover_viewpager_top);
                bottomViewPager = (InfiniteViewPager) headView.findViewById(R.id.discover_viewpager_bottom);
                // The top pager is handed the bottom pager. Both start non-looping until bindTop
                // sees more than one ad.
                topViewPager.setInfiniteViewPager(bottomViewPager);
                topViewPager.setCanLoop(false);
                bottomViewPager.setCanLoop(false);
                leftIndicator = (InfiniteViewPagerIndicator) headView.findViewById(R.id.discover_left_indicator_recommended);
            } else if (type == TYPE_BOOK) {
                headView = inflater.inflate(R.layout.item_new_recommend_book_head_type, parent, false);
                banner = (GTouchBanner) headView.findViewById(R.id.banner_list_gtouch);
            } else {
                headView = inflater.inflate(R.layout.item_new_recommend_container_head_type, parent, false);
                containerViewPager = (InfiniteViewPager) headView.findViewById(R.id.discover_viewpager_bottom);
                containerViewPager.setCanLoop(false);
                rightIndicator = (InfiniteViewPagerIndicator) headView.findViewById(R.id.discover_right_indicator_recommended);
            }
            // Full width with a fixed 212 dp height, so the header keeps one size whatever the
            // pager shows.
            GridLayoutManager.LayoutParams params = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, itemHeightPx);
            params.setMargins(0, 0, 0, bottomMarginPx);
            headView.setLayoutParams(params);
        }
        return headView;
    }

    public void bind(List<AD> data, String bannerKey) {
        if (type == TYPE_TOP) {
            bindTop(data);
        } else if (type == TYPE_BOOK) {
            // The book header ignores data; its content comes from the banner key.
            loadBanner(bannerKey);
        } else {
            bindContainer(data);
        }
    }

    private void bindContainer(List<AD> data) {
        if (data == null) return;
        if (containerViewPager == null) return;

        final PagerAdapter pagerAdapter = containerViewPager.getAdapter();
        // An adapter exists only after the first bind with data. Later calls just call
        // notifyDataSetChanged and do not pass the new list on.
        if (pagerAdapter == null) {
            BannerPagerAdapter adapter = new BannerPagerAdapter(context, itemHeightPx, 3, sourceTag);
            containerViewPager.setDataList(data);
            adapter.setAds(data);
            containerViewPager.setCkickEvent(false);
            containerViewPager.setAdapter(adapter);
            rightIndicator.setViewPager(containerViewPager);
            // Looping turns on only for two or more ads.
            if (data != null && data.size() > 1) {
                containerViewPager.setCanLoop(true);
            }
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void loadBanner(String bannerKey) {
        // Nothing loads without a key, or before getHeadView has created the banner.
        if (TextUtils.isEmpty(bannerKey)) return;
        if (banner == null) return;
        banner.setBannerKey(bannerKey);
        banner.loadData(new BannerStateChangedListener() {
            @Override
            public void onLoadDataSuccess(GTouchBanner bannerView) {

            }

            @Override
            public void onLoadDataFailed(GTouchBanner gTouchBanner, int errorCode, String url) {

            }

            @Override
            public boolean onItemClick(GTouchBanner gTouchBanner, int position, String url) {
                if (url.startsWith("GInApp://")) {
                    UrlRouter.routeUrl(ActivityStack.getInstance().getTopActivity(), url, "growingIO");
                } else {
                    //这里的标题写死
                    U17HtmlActivity.startWithToolbar(context, url, "示例漫画");
                }
                return true;
            }

            @Override
            public void onErrorImageClick(GTouchBanner gTouchBanner) {

            }
        });
    }

    private void bindTop(List<AD> adList) {
        // A null or empty list, or pagers not yet inflated, leave the header unbound.
        if (CommonUtil.isEmptyList(adList)) return;
        if (topViewPager == null || bottomViewPager == null) return;
        final PagerAdapter topAdapter = topViewPager.getAdapter();
        final PagerAdapter bottomAdapter = bottomViewPager.getAdapter();
        // Adapters are built only when at least one pager lacks one. Otherwise both are refreshed,
        // and the new list is not passed to them.
        if (topAdapter != null && bottomAdapter != null) {
            //数据已经存在，可以不需要重新设值
            topAdapter.notifyDataSetChanged();
            bottomAdapter.notifyDataSetChanged();
        } else {
            // The bottom pager gets adapter and the top gets adapterS. Both share adList and
            // differ only in the third constructor argument, 1 or 2.
            BannerPagerAdapter adapter = new BannerPagerAdapter(context, itemHeightPx, 1, sourceTag);
            BannerPagerAdapter adapterS = new BannerPagerAdapter(context, itemHeightPx, 2, sourceTag);
            bottomViewPager.setDataList(adList);
            adapter.setAds(adList);
            adapterS.setAds(adList);
            topViewPager.setCkickEvent(false);
            topViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(@NonNull View page, float position) {
                    View top = ((ViewGroup) page).getChildAt(0);
                    int currentTopIndex = topViewPager.getCurrentItem();
                    // Indexes adList with the top pager's current item, so that item must lie
                    // within the list.
                    AD ad = adList.get(currentTopIndex);
                    boolean hasClickAction = !TextUtils.isEmpty(ad.getAdId());

                    float targetTX = 0f;
                    // Ads with a non-empty id, and pages left of -1 or right of 1, keep offset 0.
                    // Only id-less ads in view get the slide.
                    if (hasClickAction || position < -1) {
                        //只对无点击动作的广告图做左右滑动的效果
                    } else if (position <= 0) {
                        //向左移动
                        targetTX = -easeCurve(-position);
                    } else if (position <= 1) {
                        //向右移动
                        targetTX = easeCurve(position);
                    }
                    // The offset is a fraction of page width. At position 0.5 the curve gives
                    // (2.25-1)/1.5 ≈ 0.83, so the first child moves right by 0.83 page widths; at
                    // -0.5 it moves left by the same amount.
                    top.setTranslationX(page.getWidth() * targetTX);
                }

                private float easeCurve(float x) {
                    // Gives 0 at x=0 and 2 at x=1, rising faster toward 1.
                    return (float) ((Math.pow(x + 1, 2) - 1) / 1.5F);
                }
            });
            topViewPager.setAdapter(adapterS);
            bottomViewPager.setAdapter(adapter);
            // The left indicator tracks the top pager.
            leftIndicator.setViewPager(topViewPager);
            if (adList != null && adList.size() > 1) {
                topViewPager.setCanLoop(true);
                bottomViewPager.setCanLoop(true);
            }
        }
    }
}
