/*
 * Shows the comic-info tab of the comic detail screen: a RecyclerView whose RecommendAdapter
 * receives the static and realtime comic data held by the hosting ComicDetailActivity, plus a
 * recommendation strip. The arguments supply the comic id and the height of a bottom placeholder
 * foot view, and the scroll-limiting layout manager is bound to that foot view. Each time the page
 * becomes visible, data is pushed into the adapter until static data has been seen, and the
 * recommendation list is then filled. Subscribed comics fill it from the static data's image
 * lists; other comics fill it from a network request. The activity reference comes from onAttach,
 * so every refresh path needs the fragment to be attached.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adapters.RecommendAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.comicDetail.ComicDetailActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.ScrollLimitLinearLayoutManager;
import com.u17.configs.AppConfig;
import com.u17.configs.CollectionUtils;
import com.u17.configs.StatConstants;
import com.u17.configs.UrlBuilder;
import com.u17.configs.UserSession;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.ReadRecommendItem;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.utils.ChannelUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.ScrollToTopEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新类型漫画详情页——漫画信息界面
 *
 */
public class RemakeComicInfoFragment extends BaseFragment {
    /**
     * Only when true is the RecyclerView tagged with this class's simple name under the
     * coordinator scroll debug id.
     */
    private static final boolean DEBUG = false;

    private static final String TAG = RemakeComicInfoFragment.class.getSimpleName();

    /**
     * Set in onAttach by casting the context, so the host must be a ComicDetailActivity or
     * attaching throws ClassCastException.
     */
    private ComicDetailActivity activity;
    /**
     * Kept across view destruction and returned again by onCreateView; onDestroyView detaches it
     * from its parent so that it can be added again.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private RecommendAdapter adapter;
    /**
     * Becomes true once onPageVisible runs while the activity already holds static data; until
     * then every visible event retries the static and realtime refreshes.
     */
    private boolean dataLoaded = false;
    /**
     * Entry view for the avg game, shown or hidden by updateAvgEntry according to the realtime
     * data.
     */
    private View avgView;
    /**
     * Read from the "bottom_placeholder_height" argument; it is 0 when there are no arguments,
     * which gives a zero-height foot placeholder.
     */
    private int bottomPlaceholderHeight;
    /**
     * Recreated on every initRecyclerView call and told to limit scrolling by the foot view's
     * placeholder child.
     */
    private ScrollLimitLinearLayoutManager layoutManager;
    /**
     * Inflated once, then handed both to the layout manager as its limit view and to the adapter
     * as its foot view.
     */
    private RelativeLayout footView;
    /**
     * 漫画Id
     */
    private int comicId;
    /**
     * Set only after a network recommendation response with at least one item has been applied.
     */
    private boolean recommendLoaded;
    private static String REQUEST_TAG = "request_recommend";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them comicId and the placeholder height both stay 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bottomPlaceholderHeight = bundle.getInt("bottom_placeholder_height");
            comicId = bundle.getInt("comic_id");
        }
        // Registered here and unregistered in onDestroy, so the subscription spans the whole
        // fragment lifetime rather than just the view's.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only when the view is null lets a recreated view phase return the same
        // hierarchy as before.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_remake_comic_info, container, false);
        }
        // Runs on every onCreateView. The foot view is inflated only the first time, like the
        // adapter created the first time, and both are kept.
        initViews();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ComicDetailActivity) context;
    }

    private void initViews() {
        // The foot view must exist before initRecyclerView runs, because that method passes it to
        // both the layout manager and the adapter.
        initFootView();
        initRecyclerView();
        avgView = rootView.findViewById(R.id.comic_detail_fanwai);
    }

    private void initFootView() {
        // This guard makes the inflation happen once; later calls keep the same foot view and its
        // sized placeholder.
        if (footView != null) return;
        footView = (RelativeLayout) View.inflate(getContext(), R.layout.fragment_comic_detail_info_foot, null);
        // The placeholder child takes the height given in the arguments, which reserves that much
        // space at the bottom of the list.
        footView.findViewById(R.id.fragment_comic_info_rv_foot).getLayoutParams().height = bottomPlaceholderHeight;

    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.comic_detail_comic_info_rv);
        if (DEBUG) {
            recyclerView.setTag(R.id.id_coordinator_scroll_debug, TAG);
        }
        // Turning off motion event splitting stops multi-touch from being split across child
        // views; the method exists only from Honeycomb on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recyclerView.setMotionEventSplittingEnabled(false);
        }
        layoutManager = new ScrollLimitLinearLayoutManager(getContext());
        layoutManager.setLimitView(footView, R.id.fragment_comic_info_rv_foot);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built once so that its data survives view recreation, and the
        // subscription state is read only at that moment.
        if (adapter == null) {
            adapter = new RecommendAdapter(getActivity(), this);
            adapter.setComicId(comicId);
            adapter.setComicSubscribed(activity.isComicSubscribed());
            adapter.setFootView(footView);
        }
        // The same adapter is attached to each newly found RecyclerView.
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        // activity is null before onAttach, and nothing is loaded then.
        if (activity != null) {
            if (!dataLoaded) {//静态数据为空，需要初始化
                // Both refreshes return early when their data is missing, so they are tried again
                // on the next visible event.
                refreshStaticData();
                refreshRealtimeData();
                // The flag depends only on static data: once static data has been seen, a realtime
                // refresh that found no data is not retried from here.
                if (activity.getStaticData() != null) {
                    dataLoaded = true;
                }
            }
            // Runs on every visible event; fillRecommend itself returns early once the
            // recommendation list already holds items.
            fillRecommend();
        }
    }

    private void fillRecommend() {
        // Returns without change when the fragment is detached, when no adapter exists yet, or
        // when the nested recommendation adapter already has items, so repeated calls do not
        // reload.
        if (isDetached()) return;
        if (adapter == null) return;
        if (adapter.getRecommendAdapter() != null && !CollectionUtils.isEmpty(adapter.getRecommendAdapter().getDataList())) {
            return;
        }
        // Subscribed comics build their cards from the static data's images; unsubscribed comics
        // fetch recommendations from the server.
        if (activity.isComicSubscribed()) {
            ComicStaticReturnData comicStaticReturnData = activity.getStaticData();
            if (comicStaticReturnData == null) return;
            if (comicStaticReturnData.getComicStatic() == null) return;

            // Each normal-order image becomes one card holding only a cover, so three images give
            // three cards; the big-order list goes to the adapter as it is.
            ArrayList<String> normalOrderImageList = comicStaticReturnData.getNormalOrderImageList();
            ArrayList<String> bigOrderImageList = comicStaticReturnData.getBigOrderImageList();
            if (CollectionUtils.isEmpty(normalOrderImageList)) return;

            int n = normalOrderImageList.size();

            List<ReadRecommendItem> cards = new ArrayList<>();

            for (int i = 0; i < n; i++) {
                ReadRecommendItem recommendItem = new ReadRecommendItem();
                recommendItem.setCover(normalOrderImageList.get(i));
                cards.add(recommendItem);
            }

            adapter.setRecommendList((List) cards);
            adapter.setBigImageList(bigOrderImageList);
            adapter.updateRecommend();

        } else {
            requestRecommend();
        }
    }

    private void requestRecommend() {
        // A stored favourite channel is used when present; when it is empty, the channel from
        // ChannelUtils is used instead.
        String favoriteChannel = AppConfig.getFavoriteChannel();
        String channelString = TextUtils.isEmpty(favoriteChannel) ? ChannelUtils.getChannel(getActivity()) : favoriteChannel;
        // The response arrives in loadCallback, and the request is tagged with REQUEST_TAG.
        ResponseLoaderFactory.createTaskLoader(getActivity(), UrlBuilder.getReadRecommendUrl(getActivity(), channelString, comicId), ReadRecommendItem.class).startLoad(loadCallback, REQUEST_TAG);
    }

    private GsonVolleyLoaderForList.ListLoadCallback<ReadRecommendItem> loadCallback = new GsonVolleyLoaderForList.ListLoadCallback<ReadRecommendItem>() {
        @Override
        public void onSuccess(List<ReadRecommendItem> cards) {
            // The response can arrive after the screen is gone, so it is dropped when the activity
            // is null or finishing or when the fragment is detached.
            if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                return;
            }
            if (null != cards && !cards.isEmpty()) {
                // At most four cards are kept: a list of six becomes its first four, while a list
                // of three stays whole; subList returns a view backed by the response list.
                List<ReadRecommendItem> cards1 = cards.size() > 4 ? cards.subList(0, 4) : cards;
                adapter.setRecommendList(cards1);
                adapter.updateRecommend();
                recommendLoaded = true;
            }
        }

        @Override
        public void onError(int nErrcode, String strErrmsg) {

        }
    };

    /**
     * 刷新静态部分
     */
    private void refreshStaticData() {
        // Returns when there is no live activity or when the fragment is detached; the next check
        // also returns when the activity holds no static data yet.
        if (activity == null || activity.isFinishing() || isDetached()) {
            if (LogUtils.DEBUG) {
                LogUtils.d("------->", "刷新RemakeComicInfoFragment静态部分 mActivity==null||isDetached()||!isResumed() return");
            }
            return;
        }
        final ComicStaticReturnData staticData = activity.getStaticData();
        if (staticData == null || staticData.getComicStatic() == null) {
            return;
        }

        if (LogUtils.DEBUG) {
            LogUtils.d("------->", "刷新RemakeComicInfoFragment静态部分");
        }

        // The listener is set before setStaticData so that it is in place when the adapter reports
        // back, and it forwards the adapter's isEmpty flag to onStaticRefreshed together with the
        // same data.
        adapter.setStaticDataListener(new RecommendAdapter.StaticDataListener() {
            @Override
            public void onStaticDataSet(boolean isEmpty) {
                onStaticRefreshed(isEmpty, staticData);
            }
        });
        adapter.setStaticData(staticData);
    }

    /**
     * Empty hook that a subclass can override to react after the adapter has taken the static
     * data.
     */
    public void onStaticRefreshed(boolean isEmpty, ComicStaticReturnData staticData) {
    }

    /**
     * 刷新动态部分
     */
    public void refreshRealtimeData() {
        // Unlike the static refresh, this public method also requires isAdded before it touches
        // the adapter.
        if (activity == null || activity.isFinishing() || isDetached() || !isAdded()) {
            if (LogUtils.DEBUG) {
                LogUtils.d("------->", "刷新RemakeComicInfoFragment动态部分 mActivity==null||isDetached() return");
            }
            return;
        }
        ComicRealtimeReturnData realtimeData2 = activity.getRealtimeData2();
        if (realtimeData2 == null) {
            return;
        }
        adapter.setRealtimeData(realtimeData2);

        if (LogUtils.DEBUG) {
            LogUtils.d("------->", "刷新RemakeComicInfoFragment动态部分");
        }

        // Runs only after the adapter has the data; when getAvg returns null, the entry keeps its
        // current visibility.
        updateAvgEntry(realtimeData2);
    }

    private void updateAvgEntry(ComicRealtimeReturnData realtimeData2) {
        if (realtimeData2.getAvg() != null) {
            // A non-zero game id shows the entry and binds the click, while a zero id hides it.
            if (realtimeData2.getAvg().getAvgGameId() != 0) {
                avgView.setVisibility(View.VISIBLE);
                avgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a login token, the user is sent to login and the login source is
                        // tracked; with a token, the host shows its frozen dialog for the avg pay
                        // type.
                        if (TextUtils.isEmpty(UserSession.getToken())) {
                            LoginActivity.launch(getActivity());
                            HashMap<String, Object> stringStringHashMap = new HashMap<>();
                            stringStringHashMap.put(StatConstants.KEY_LOGIN_FROM, StatConstants.VALUE_LOGIN_FROM_AVG);
                            UMADplus.track(AppConfig.getContext(), StatConstants.EVENT_LOGIN, stringStringHashMap);
                        } else {
                            ((ComicDetailActivity) getActivity()).showFrozenDialog(ComicDetailActivity.PAY_TYPE_AVG);
                        }
                        // These click events are recorded whether or not the user is logged in.
                        MobclickAgent.onEvent(U17App.getInstance(), "comic_avg_click_v332");
                        HashMap<String, Object> stringStringHashMap1 = new HashMap<>();
                        stringStringHashMap1.put(StatConstants.KEY_COMIC_DETAIL_CLICK, StatConstants.VALUE_COMIC_DETAIL_AVG);
                        UMADplus.track(AppConfig.getContext(), StatConstants.EVENT_COMIC_DETAIL, stringStringHashMap1);
                    }
                });
            } else {
                avgView.setVisibility(View.GONE);
            }
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scrollToTop(ScrollToTopEvent event) {
        // 订阅该事件，此页面无需处理
    }

    @Override
    public void onDestroyView() {
        // The reused rootView still belongs to the old container; removing it here lets the next
        // onCreateView return it without the error for a child that already has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        super.onDestroyView();
    }
}
