/*
 * Shows the subscription page as a six-column grid whose first row is a profile header (avatar,
 * nickname, coin balance and a login or recharge button), over a background image that slides up
 * along a cosine curve as the list scrolls. The base toolbar-recycler fragment drives loading:
 * onLoadingStarted inflates and attaches the header, onHeadLoaded fills it from the current user,
 * and onNoMoreData appends a spacer. The scroll listener reads the header view and the layout
 * manager set up here, so initLayoutManager and onLoadingStarted must have run before scrolling. A
 * login event posted on EventBus feeds the last response back through onDataLoaded; registration
 * lasts from onCreate to onDestroy.
 */
package com.u17.comic.phone.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.u17.loader.imageloader.ImageRequest;

import app.adapter.CommonDividedAdapter;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.OnRecyclerViewScrollListener;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.UserManager;
import com.u17.configs.UserLoginEvent;
import com.u17.loader.entitys.NewSubscribeReturnData;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新的收藏夹
 */
public class NewSubscribeFragment extends U17ToolBarRecyclerFragment {
    private final static String CLASS_NAME = NewSubscribeFragment.class.getCanonicalName();
    private final static boolean DEBUG = false;
    /**
     * Number of grid columns; getSpanSize gives each view type a share of these six.
     */
    public static final int spanCount = 6;
    private int headerHeight;
    private ImageView backgroundView;

    private View headView;
    private View placeholderView;
    private FrameLayout faceContainer;
    private U17DraweeView faceView;
    private TextView nameView;
    private ImageView coinIconView;
    private TextView coinView;
    private TextView operateView;


    /**
     * Delegates to buildAdapter so the adapter can be swapped by overriding one protected method;
     * the casts to CommonDividedAdapter elsewhere assume whatever it returns is that type.
     */
    @Override
    protected HeaderFooterAdapter createAdapter() {
        return buildAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and released in onDestroy, so login events reach onRefreshUser for the
        // whole fragment lifetime, not only while the view exists.
        EventBus.getDefault().register(this);

        headerHeight = DensityUtils.dpToPx(AppConfig.getContext(), 140);

    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected boolean needsScrollListener() {
        return true;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        backgroundView = (ImageView) this.rootView.findViewById(R.id.iv_bg);
        // 按屏幕宽度等比例计算背景图高度
        ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
        // Keeps a 720:366 ratio to the screen width; on a 1080-pixel-wide screen the image is 1080
        // / 720 * 366 = 549 pixels tall.
        layoutParams.height = (int) (DensityUtils.screenWidth(AppConfig.getContext()) / 720f * 366);
        backgroundView.setLayoutParams(layoutParams);

        int statusBarHeight = DensityUtils.statusBarHeight(AppConfig.getContext());
        // The toolbar grows by the status bar height and pads its top by the same amount, so its
        // 56dp content sits below the status bar while its background extends under it.
        int toolbarHeight = DensityUtils.dpToPx(AppConfig.getContext(), 56) + statusBarHeight;
        toolbar.getLayoutParams().height = toolbarHeight;
        toolbar.setPadding(0, statusBarHeight, 0, 0);

    }

    @Override
    protected void initPageState(View rootView) {
        super.initPageState(rootView);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.toolbar_title_subscribe);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_subscribe;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.main_subscribe_pageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.main_subscribe_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.main_subscribe_recyclerView;
    }


    @Override
    protected String getRequestUrl() {
        return ApiUrls.getSubscribeUrl();
    }

    @Override
    protected Class<NewSubscribeReturnData> getDataClass() {
        return NewSubscribeReturnData.class;
    }

    protected CommonDividedAdapter buildAdapter() {
        return new CommonDividedAdapter(getActivity());
    }


    @Override
    protected OnRecyclerViewScrollListener createScrollListener() {
        // Declared LINEAR because the GridLayoutManager built in initLayoutManager is a
        // LinearLayoutManager subclass, which is what onScrolled casts to.
        return new OnRecyclerViewScrollListener(OnRecyclerViewScrollListener.LAYOUT_MANAGER_TYPE.LINEAR) {
            // Last seen top of the header, kept across callbacks so it can still be added in once
            // the header is no longer the first visible row.
            private int firstItemTop;
            private int secondItemTop;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView == null) {
                    return;
                }
                //============== 处理视差变化开始 ===============
                int bgHeight = backgroundView.getHeight();
                int mParallaxSpace = 0;
                // mParallaxSpace is the offset in pixels used to drive the image: the header's top
                // while the header is first visible, the cached header top plus the second row's
                // top once position 1 is first, and a full negative background height beyond that.
                int firstPos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                if (firstPos == 0) {
                    firstItemTop = headView.getTop();
                    mParallaxSpace = firstItemTop;
                } else if (firstPos == 1) {
                    View view = ((LinearLayoutManager) layoutManager).findViewByPosition(1);
                    if (view != null) {
                        secondItemTop = view.getTop();
                        mParallaxSpace = firstItemTop + secondItemTop;
                    }
                } else {
                    // Past the second row the image is pinned fully shifted: progress -1 gives
                    // cos(-π/2) - 1 = -1, so it moves up by its whole height.
                    mParallaxSpace = -bgHeight;
                }
                //根据view移动距离计算偏移量
                float parallax;
                // Example: with a 400-pixel background and the header top at -200, progress is
                // -0.5 and the image moves by (cos(-π/4) - 1) * 400 ≈ -117 pixels, less than the
                // 200 the list moved, which gives the parallax effect.
                float progress = mParallaxSpace / (float) bgHeight;
                parallax = computeParallax(progress);
                backgroundView.setTranslationY(parallax * bgHeight);
                //============= 处理视差变化结束 =================


            }
        };

    }

    /**
     * Maps scroll progress to a fraction of the background height: 0 gives 0 and -1 gives -1,
     * moving slowly at first and faster near the end. Because cosine is even, the sign of progress
     * does not change the result.
     */
    public float computeParallax(float progress) {
        return (float) Math.cos(Math.PI * (progress / 2f)) - 1;
    }

    @Override
    protected void initLayoutManager() {
        // View types 3, 4 and 2 take 4, 3 and 2 of the six columns, so a row can hold one type-3
        // plus one type-2 item, two type-4 items, or three type-2 items; every other type fills
        // the whole row.
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (((CommonDividedAdapter) getAdapter()).getItemViewType(position)) {

                    case 3:
                        return 4;
                    case 4:
                        return 3;
                    case 2:
                        return 2;
                    default:
                        return spanCount;
                }
            }
        });
        getRecyclerView().setLayoutManager(layoutManager);
    }

    @Override
    protected void onLoadingStarted() {
        // Inflated afresh each time loading starts, using the recycler view only for layout
        // parameters, then installed as the adapter header; onHeadLoaded and the scroll listener
        // both read the fields set here.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_subscribe_head, recyclerView, false);
        faceContainer = (FrameLayout) headView.findViewById(R.id.iv_face_container);
        faceView = (U17DraweeView) headView.findViewById(R.id.iv_face);
        nameView = (TextView) headView.findViewById(R.id.tv_name);
        coinIconView = (ImageView) headView.findViewById(R.id.iv_coin);
        coinView = (TextView) headView.findViewById(R.id.tv_coin);
        operateView = (TextView) headView.findViewById(R.id.tv_operate);
        // 填充到header里面
        CommonDividedAdapter adapter = ((CommonDividedAdapter) getAdapter());
        adapter.setHeaderView(headView);

    }

    @Override
    protected void onNoMoreData() {
        // The spacer is inflated on the first end-of-data callback and the same view is reused
        // after that.
        if (null == placeholderView) {
            placeholderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recycler_place_25dp, recyclerView, false);

        }
        CommonDividedAdapter adapter = ((CommonDividedAdapter) getAdapter());
        adapter.setLoadingView(placeholderView);
    }

    @Override
    protected void onHeadLoaded(Object data) {
        // Skips work if the header has not been inflated yet or the activity is gone, since the
        // header view fields below are only set together with headView.
        if (null == headView || null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        // 设置用户登录信息
        UserEntity currentUser = UserManager.getCurrentUser();
        // Logged-out defaults: placeholder name, login-and-recharge label, normal frame and zero
        // coins; the else branch overwrites them for a logged-in user.
        String name = "未登录";
        String operatText = "登录充值";
        int faceId = R.drawable.shape_vip_head_face_bg_normal;
        int coin = 0;
        if (currentUser == null) {
            operateView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    LoginActivity.startLogin(getActivity());
                }
            });

            // Logged-out users get the bundled default avatar through a res: URI, and the button
            // opens the login screen.
            DraweeController controller = faceView.getControllerBuilder().setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true).setUri(Uri.parse("res:/" + R.mipmap.user_default_header)).build();
            faceView.setController(controller);
        } else {
            name = currentUser.getNickname();
            operatText = "充值";
            // VIP users get the light frame background behind the avatar, others the normal one.
            if (currentUser.isUserBelongVip()) {
                faceId = R.drawable.shape_vip_head_face_bg_light;
            } else {
                faceId = R.drawable.shape_vip_head_face_bg_normal;
            }
            coin = currentUser.getCoin();
            String face = currentUser.getFace();

            // The user's avatar is requested at 60dp and cropped to a circle.
            ImageRequest imageRequest = new ImageRequest(face, DensityUtils.dpToPx(AppConfig.getContext(), 60), AppConfig.IMAGE_REQUEST_TAG);
            imageRequest.setCircle(true);
            AbstractDraweeController controller = faceView.getControllerBuilder().setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
            faceView.setController(controller);
            operateView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    final Bundle bundle = new Bundle();
                    bundle.putInt("ui_tag", 3);
                    bundle.putInt("pay_come_open", 2);
                    BasePayActivity.startPayWithBundle(getActivity(), bundle);

                }
            });

        }
        nameView.setText(name);
        faceContainer.setBackgroundResource(faceId);
        // A zero balance, which every logged-out user has here, shows the grey coin icon.
        if (coin > 0) {
            coinIconView.setImageResource(R.mipmap.icon_coin);
        } else {
            coinIconView.setImageResource(R.mipmap.icon_coin_grey);
        }
        coinView.setText(coin+"妖气币");
        operateView.setText(operatText);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUser(UserLoginEvent event) {
        if (null == getActivity() || getActivity().isFinishing() || isDetached()) {
            return;
        }
        // Feeds the last loaded response back through onDataLoaded so the page redraws for the new
        // login state.
        onDataLoaded(returnData);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected void onItemClick(View view, int position) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
