/*
 * Shows the end-of-book page of the novel reader, with the book name, serial status, comment
 * count, a cover banner and buttons for back, favorite, comment, share and close. onCreate reads
 * the book fields from the arguments bundle, and onViewCreated then finds views, loads the ad, the
 * cover, the text fields and the listeners, in that order. An ad configured for the
 * "novelEndChapter" page comes either from the app's own ad API (type 1) or from the QQ native
 * unified ad SDK (type 2). Either way it is inflated into a bottom-aligned view and appended to
 * the root view. The host is cast to BookReaderActivity, which supplies the favorite toggle and
 * the state shown on resume, and native ad data is destroyed in onDestroy.
 */
package com.u17.comic.phone.bookreader.reader.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.comic.phone.bookreader.reader.BookReaderActivity;
import com.u17.comic.phone.bookreader.reader.manager.BookLoadDataManager;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.ShareHelper;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AdConfigManager;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.ShareItem;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.entitys.bookread.detailmodel.BookInfoData;
import com.u17.loader.entitys.comic.BookDetailHtml;
import com.u17.loader.entitys.comic.BookDetailHtmlExtItem;
import com.u17.loader.entitys.comic.BookDetailHtmls;
import com.u17.models.AdConfigReturnData;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.loader.imageloader.U17ImageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookEndFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keys for the arguments bundle, read once in onCreate; callers must put values under these
     * exact keys.
     */
    public static final String NAME_KEY = "book_name";
    public static final String STATUS_KEY = "book_status";
    public static final String COMMENT_COUNT_KEY = "book_comment_count";
    public static final String ID_KEY = "book_id";
    public static final String SHARE_ITEM_KEY = "book_share_item";

    private static final boolean DEBUG = LogUtils.DEBUG;

    private String bookName;
    // 0 连载中 1 已完结 2 暂停更新
    private int status;
    private int commentCount;
    private int bookId;
    private ShareItem shareItem;

    /**
     * Set in onAttach by casting the host context; onResume calls it without a null check, so the
     * fragment must be attached before it resumes.
     */
    private BookReaderActivity activity;

    private TextView nameView;
    private TextView stateView;
    private TextView commentView;
    private View commentLayout;
    private View closeLayout;
    private U17DraweeView adCover;
    private ImageView backView;
    private TextView collectTextView;
    private ImageView collectIcon;
    private View collectLayout;
    private View shareLayout;
    /**
     * Two sevenths of the screen width, applied as the width of closeLayout in initViews.
     */
    private int leftWidth;

    private BookDetailHtml bookDetailHtml;
    /**
     * Screen width minus 12dp of padding on each side, used as the decode width of the book cover
     * image.
     */
    private int contentWidth;
    private ShareDialog shareDialog;


    private AdConfigReturnData adConfig;
    /**
     * 1 means an ad from the app's own ad API and 2 means a native SDK ad; any other value loads
     * no ad.
     */
    private int adType;
    /**
     * Kept only so that onDestroy can release each loaded native ad.
     */
    private List<NativeUnifiedADData> nativeAdList;
    private View adView;  //自渲染广告VIEW
    private View adContentView;  //自渲染广告VIEW
    private NativeUnifiedAD nativeAd;
    private NativeAdContainer adContainer;
    private U17DraweeView adBgCover;
    private TextView adTitleView;
    private ImageView adCloseView;
    /**
     * Views passed to the SDK in bindAdToView as the native ad's click targets.
     */
    private List<View> adClickViews;

    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Integer division happens before the multiply: on a 1080 px screen, 1080 / 7 = 154 and
        // 154 * 2 = 308 for leftWidth. At density 3, 12dp is 36 px, so contentWidth = 1080 - 72 =
        // 1008.
        contentWidth = DensityUtils.getScreenWidth(getContext());
        leftWidth = contentWidth / 7 * 2;
        contentWidth -= DensityUtils.dip2px(getContext(), 12) * 2;
        // Without arguments, the fields keep their defaults: a null name, status 0 (shown as
        // "连载中") and zero for the comment count and id.
        if (bundle != null) {
            bookName = bundle.getString(NAME_KEY);
            status = bundle.getInt(STATUS_KEY);
            commentCount = bundle.getInt(COMMENT_COUNT_KEY, 0);
            bookId = bundle.getInt(ID_KEY, 0);
            shareItem = bundle.getParcelable(SHARE_ITEM_KEY);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a BookReaderActivity.
        activity = (BookReaderActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_book_end, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because every later step touches the views it finds;
        // initListeners relies on the same views.
        initViews(view);
        loadAdConfig();
        loadBookCover();
        updateBookInfo();
        initListeners();
    }


    /**
     * 广告配置加载
     */
    private void loadAdConfig() {
        // Only the first ad configured for this page is used; null means no ad view is created at
        // all.
        adConfig = AdConfigManager.getInstance().getFirstAdByPage("novelEndChapter");
        if (adConfig == null) {
            return;
        }
        adType = adConfig.getType();
        if (adType == 1) {
            // adView must exist before the request starts, because the success callback binds into
            // it and attaches it.
            initAdViews();
            String url = ApiUrls.getAdUrl(getContext(), adConfig.getAdID());
            ResponseLoaderFactory.createTaskLoader(getContext(), url, AD.class)
                    .startLoad(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
                        @Override
                        public void onSuccess(List<AD> adList) {
                            // The response can arrive after the activity has started finishing; in
                            // that case it is dropped rather than touching a dying view tree.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            // Only the first ad in the list is shown; an empty list leaves the
                            // page without an ad.
                            if (!CommonUtil.isEmptyList(adList)) {
                                final AD ad = adList.get(0);
                                bindAd(ad);
                                // adView is added as the root's last child so it draws on top; its
                                // RelativeLayout params only take effect if the root layout is a
                                // RelativeLayout.
                                adView.setVisibility(View.VISIBLE);
                                ((ViewGroup) rootView).addView(adView);
                            }
                        }

                        @Override
                        public void onError(int resID, String error) {

                        }
                    }, this);

        } else if (adType == 2) {
            initAdViews();
            // The listener's callbacks run after loadData; the ad view is built here so it is
            // ready when they arrive.
            nativeAd = new NativeUnifiedAD(getContext(), adConfig.getAdID(), new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (CommonUtil.isEmptyList(list)) {
                        return;
                    }

                    nativeAdList = list;

                    if (!CommonUtil.isEmptyList(list)) {
                        NativeUnifiedADData ad = list.get(0);
                        // Registers the ad with the SDK inside adContainer, with the cover and
                        // title as its clickable views.
                        ad.bindAdToView(getContext(), adContainer, null, adClickViews);
                        adView.setVisibility(View.VISIBLE);
                        bindNativeAd(ad);
                        if (adContentView != null) {
                            ViewGroup parentView = ((ViewGroup) adContentView.getParent());
                            if (parentView != null) {
                                parentView.removeView(adContentView);
                            }
                            ((ViewGroup) adView).removeAllViews();
                            ((ViewGroup) adView).addView(adContentView);
                        }
                        ((ViewGroup) rootView).addView(adView);
                        ad.setNativeAdEventListener(new NativeADEventListener() {
                            @Override
                            public void onADExposed() {

                            }

                            @Override
                            public void onADClicked() {

                            }

                            @Override
                            public void onADError(AdError adError) {

                            }

                            @Override
                            public void onADStatusChanged() {

                            }
                        });
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    // A failed native load is only logged in debug builds; the page stays without
                    // an ad.
                    if (DEBUG) {
                        Log.i("testad", "onAdError: 小说广告加载失败  adError："+ adError.getErrorMsg());
                    }
                }
            });
            // Requests a single ad from the SDK.
            nativeAd.loadData(1);

        }
    }

    /**
     * Fills the ad cover and title, and makes a tap anywhere on adView open the ad's link through
     * UrlRouter.
     */
    private void bindAd(final AD ad) {
        if (ad == null) {
            return;
        }
        if (!TextUtils.isEmpty(ad.getCover())) {
            // The image is decoded at full screen width, to match adView's width from initAdViews.
            U17ImageRequest request = new U17ImageRequest(ad.getCover(), DensityUtils.getScreenWidth(getContext()), AppConfig.DEFAULT_IMAGE_CONFIG);
            AbstractDraweeController controller = adBgCover.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            adBgCover.setController(controller);
        }
        if (!TextUtils.isEmpty(ad.getTitle())) {
            adTitleView.setText(ad.getTitle());
        }

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flattens the ad's key/value list into a map, and a later duplicate key
                // overwrites an earlier one. If the list is empty, ext stays null and no cover is
                // added, even for link types 2 and 5.
                List<U17Map> extList = ad.getMapList();
                Map<String, String> ext = null;
                if (!CommonUtil.isEmptyList(extList)) {
                    ext = new HashMap<>();
                    for (int i = 0; i < extList.size(); i++) {
                        U17Map item = extList.get(i);
                        ext.put(item.getKey(), item.getVal());
                    }
                    // 跳转类型为2或5时额外传cover
                    if (ad.getLinkType() == 2 || ad.getLinkType() == 5) {
                        ext.put("cover", ad.getCover());
                    }
                }
                UrlRouter.openWithType(getActivity(), ad.getLinkType(), ext);
            }
        });
    }

    /**
     * Binds SDK ad data into the same cover and title views as bindAd; the title takes the ad
     * description rather than a title.
     */
    private void bindNativeAd(final NativeUnifiedADData ad) {
        if (ad == null) {
            return;
        }
        if (adView == null) {
            return;
        }
        if (!TextUtils.isEmpty(ad.getImgUrl())) {
            U17ImageRequest request = new U17ImageRequest(ad.getImgUrl(), DensityUtils.getScreenWidth(getContext()), AppConfig.DEFAULT_IMAGE_CONFIG);
            AbstractDraweeController controller = adBgCover.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            adBgCover.setController(controller);
        }
        adTitleView.setText(ad.getDesc());
    }

    private void initAdViews() {
        // Inflated without a parent, so layout params are set by hand: full screen width by 260dp,
        // aligned to the parent's bottom.
        adView = LayoutInflater.from(getContext()).inflate(R.layout.layout_book_chapter_end_ad, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.getScreenWidth(getContext()), DensityUtils.dip2px(getContext(), (float) 260));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adView.setLayoutParams(layoutParams);
        adContainer = adView.findViewById(R.id.rl_ad_parent_view);
        adBgCover = adView.findViewById(R.id.ad_bg_cover);
        adTitleView = adView.findViewById(R.id.tv_ad_title);
        adCloseView = adView.findViewById(R.id.iv_ad_close);
        // The close button goes through this fragment's onClick, which hides adView.
        adCloseView.setOnClickListener(this);
        adClickViews = new ArrayList<>();
        adClickViews.add(adBgCover);
        adClickViews.add(adTitleView);
    }

    private void initListeners() {
        // Each of these views goes through onClick, which branches on the view id.
        adCover.setOnClickListener(this);
        backView.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    private void updateBookInfo() {
        if (!TextUtils.isEmpty(bookName)) {
            nameView.setText(bookName);
        }
        String statusStr = "";
        // Status codes outside 0 to 2 leave the state text empty.
        switch (status) {
            case 0:
                statusStr = "连载中";
                break;
            case 1:
                statusStr = "已完结";
                break;
            case 2:
                statusStr = "暂停更新";
                break;
        }
        stateView.setText(statusStr);
        commentView.setText(String.valueOf(commentCount));
    }

    private void initViews(View view) {
        adCover = view.findViewById(R.id.iv_book_end_ad);
        backView = view.findViewById(R.id.iv_back);
        nameView = view.findViewById(R.id.tv_book_name);
        stateView = view.findViewById(R.id.tv_book_state);
        collectLayout = view.findViewById(R.id.rl_book_collect);
        commentLayout = view.findViewById(R.id.rl_book_comment);
        shareLayout = view.findViewById(R.id.rl_book_share);
        commentView = view.findViewById(R.id.tv_book_comment);
        collectTextView = view.findViewById(R.id.tv_book_collect);
        collectIcon = view.findViewById(R.id.iv_book_collect);
        closeLayout = view.findViewById(R.id.v_back);
        // Changes the width in the existing layout params before the first layout pass, so the
        // close area covers the left two sevenths of the screen.
        closeLayout.getLayoutParams().width = leftWidth;
    }

    private void updateCollectState(boolean isCollecting) {
        // true shows the "已收藏" label with the uncollect icon, and false shows "收藏" with the
        // collect icon.
        if (isCollecting) {
            collectIcon.setImageResource(R.mipmap.icon_comic_detail_uncollect);
            collectTextView.setText("已收藏");
        } else {
            collectIcon.setImageResource(R.mipmap.icon_book_collect);
            collectTextView.setText("收藏");
        }
    }

    /**
     * Reads the book info shared through BookLoadDataManager; the banner is shown only when that
     * info has html data, and it uses the first html entry's cover. bookDetailHtml is kept so that
     * a banner tap can open the same entry's link.
     */
    public void loadBookCover() {
        BookInfoData bookInfoData = BookLoadDataManager.getInstance().getBookInfo();
        if (bookInfoData != null && bookInfoData.html != null) {
            adCover.setVisibility(View.VISIBLE);
            bookDetailHtml = bookInfoData.html;
            if (!CommonUtil.isEmptyList(bookDetailHtml.getHtmls())) {
                BookDetailHtmls item = bookDetailHtml.getHtmls().get(0);
                if (!TextUtils.isEmpty(item.cover)) {
                    U17ImageRequest request = new U17ImageRequest(item.cover, contentWidth, AppConfig.DEFAULT_IMAGE_CONFIG);
                    AbstractDraweeController controller = adCover.getControllerBuilder()
                            .setImageRequest(request)
                            .setTapToRetryEnabled(false)
                            .setAutoPlayAnimations(true)
                            .build();
                    adCover.setController(controller);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Map<String, String> ext;

        switch (v.getId()) {
            case R.id.iv_book_end_ad:
                // A banner tap routes by the first html entry's linkType. Its ext items become a
                // map plus an "openType" entry; with no ext items, the map is null and "openType"
                // is not sent.
                if (bookDetailHtml != null && !CommonUtil.isEmptyList(bookDetailHtml.htmls)) {
                    final List<BookDetailHtmls> datas = bookDetailHtml.getHtmls();
                    BookDetailHtmls item = datas.get(0);
                    List<BookDetailHtmlExtItem> list = item.ext;
                    ext = null;
                    if (!CommonUtil.isEmptyList(list)) {
                        ext = new HashMap<>();
                        for (int i = 0; i < list.size(); i++) {
                            BookDetailHtmlExtItem extItem = list.get(i);
                            ext.put(extItem.key, extItem.val);
                        }
                        ext.put("openType", String.valueOf(item.linkType));
                    }
                    UrlRouter.openWithType(getContext(), item.linkType, ext);
                }
                break;
            case R.id.iv_ad_close:
                // Only hides the ad; the view stays attached to the root.
                adView.setVisibility(View.GONE);
                break;
            case R.id.iv_back:
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
                break;
            case R.id.rl_book_collect:
                if (activity != null && !activity.isFinishing()) {
                    // onFavoriteClick returns the new state, which is shown on the collect button
                    // right away.
                    updateCollectState(activity.onFavoriteClick());
                }
                break;
            case R.id.rl_book_comment:
                Bundle bundle = new Bundle();
                // The book id is sent as a long under two keys, together with come_from 3, to
                // launch type 7 of ComicDetailSkipActivity.
                bundle.putLong("objectId", bookId);
                bundle.putLong("novel_id", bookId);
                bundle.putInt("come_from", 3);
                ComicDetailSkipActivity.launch(getActivity(), 7, bundle);
                break;
            case R.id.rl_book_share:
                // The dialog is created on the first tap and reused afterwards. Its three
                // callbacks show "分享成功", "分享失败" and "取消分享" toasts in that order.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(getActivity(), R.style.read_share_bg, new ShareHelper.ShareCallback() {
                        @Override
                        public void onShareSuccess(String shareChannel) {
                            BookEndFragment.this.showToast("分享成功");
                        }

                        @Override
                        public void parseJsonMap(String fansText) {
                            BookEndFragment.this.showToast("分享失败");
                        }

                        @Override
                        public void collectComic(String json) {
                            BookEndFragment.this.showToast("取消分享");
                        }
                    }, null);
                }
                shareDialog.hideBottomParent(true);
                // With no share item, the dialog opens without new share data.
                if (shareItem != null) {
                    shareDialog.setShareData(shareItem.getTitle(), shareItem.getCover()
                            , shareItem.getContent(), shareItem.getUrl(),
                            String.valueOf(bookId));
                }
                shareDialog.show();
                break;
            case R.id.v_back:
                // Closes this page through the fragment back stack, unlike iv_back, which finishes
                // the whole activity.
                popBackStack();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Each native ad returned by the SDK is destroyed before the fragment is torn down.
        if (!CommonUtil.isEmptyList(nativeAdList)) {
            for (NativeUnifiedADData nativeUnifiedADData : nativeAdList) {
                nativeUnifiedADData.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the collect button on every resume from the activity's isNovelPurchased
        // result.
        updateCollectState(activity.isNovelPurchased());
    }

}
