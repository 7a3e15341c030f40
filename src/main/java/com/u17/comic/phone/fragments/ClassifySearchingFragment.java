/*
 * Runs a search screen with three parts: a text field that fetches live hint suggestions as the
 * user types, a refreshable hot-tag list with an optional banner ad, and a recent-search history
 * stored in preferences. Hot tags and hints that carry a comic id open that comic's detail screen;
 * other searches replace the classify container with a result fragment through openSearchResult.
 * Every search path updates the in-memory historyItems through saveHistory, and persistHistory
 * writes them to preferences when a result fragment opens and when the view is destroyed. Network
 * requests are tagged with requestTag or requestTag plus "hint", so typing cancels only pending
 * hint requests and onDestroyView cancels both groups. EventBus events let other screens set the
 * search text or show and hide the keyboard.
 */
package com.u17.comic.phone.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.u17.loader.imageloader.ResizeImageRequest;

import app.adapter.SearchHintAdapter;
import app.adapter.TagListAdapter;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.models.IndexHolder;
import com.u17.comic.phone.models.TypeNamePair;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.flowtags.FlowTagClickListener;
import com.u17.commonui.flowtags.FlowTagLayout;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.ClassifyHotSearchItem;
import com.u17.loader.entitys.ClassifySearchHintItem;
import com.u17.loader.entitys.ClassifySearchingHotRD;
import com.u17.loader.entitys.GetTagBase;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassifySearchingFragment extends BaseFragment {
    /**
     * Last trimmed keyword sent for hints, so edits that change only surrounding whitespace fire
     * no new hint request.
     */
    private String lastKeyword = "";
    /**
     * Preference key for the stored history name list; loadHistory reads it and persistHistory
     * writes it.
     */
    public static String historySearchKey = "historySearch";
    public static String recommendSearchKey = "recommendSearch";

    private String defaultSearch = "";

    /**
     * Page number from the last hot-search response, sent back on each refresh so the server can
     * return the next batch.
     */
    private int hotPage;

    /**
     * Per-instance tag (class name plus hash code) for this fragment's requests; hint requests add
     * the suffix "hint" so they can be cancelled on their own.
     */
    private String requestTag = getClass().getSimpleName() + hashCode();
    private SearchHintAdapter hintAdapter;
    private SearchHintAdapter recommendHintAdapter;

    /**
     * The banner is sized to the full screen width; loadHotSearch derives its height from this and
     * adHeightRatio.
     */
    private int adWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
    private float adHeightRatio = 1;

    /**
     * Set to false by the first loadHotSearch, so only the first request uses the initial
     * arguments and later refreshes ask by hotPage.
     */
    private boolean firstHotLoad = true;

    /**
     * Holds only the most recently started badge animation, because each animateBadge call
     * replaces it; onDestroyView cancels that one if it is running.
     */
    private AnimatorSet animatorSet;
    private View rootView;
    // 输入框布局
    private CardView searchInputCardView;
    private EditText searchInput;
    private TextView backButton;
    private ImageView clearButton;

    // 搜索详情布局
    private CardView searchDetailCardView;
    private ScrollView searchDetailScroll;
    private RelativeLayout searchDetailContent;
    // 广告
    private U17DraweeView adView;
    // 热门
    private ImageView hotRefreshButton;
    private FlowTagLayout hotTagLayout;
    private TagAdapter<ClassifyHotSearchItem> hotAdapter;
    // 搜索记录
    private RelativeLayout historyLayout;
    private FlowTagLayout historyTagLayout;
    private TagAdapter<ClassifySearchHintItem> historyAdapter;
    private ImageView historyDeleteButton;

    // 搜索提示
    private CardView searchHintCardView;
    private RecyclerView hintRecycler;
    /**
     * One list object reused for the hint adapter: it is cleared and refilled in place rather than
     * replaced.
     */
    private List<ClassifySearchHintItem> hintItems = new ArrayList<>();
    /**
     * In-memory history, newest first and capped at 10 by saveHistory; it is the source
     * persistHistory writes to preferences.
     */
    private List<ClassifySearchHintItem> historyItems = new ArrayList<>();
    /**
     * Optional hint text from the arguments; when present it overrides the server's default search
     * as the input hint.
     */
    private String tabSearchHot;
    private int locationPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscribers below can fire while
        // the view is destroyed and recreated; each handler checks the activity first.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            fromPage = getArguments().getString("from");
            locationPage = getArguments().getInt("location_page");
            tabSearchHot = getArguments().getString("tab_search_hot", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the search text from another screen: id 0 clears the field, id 1 puts the name in with
     * the cursor at its end and requests hints, and other ids only clear the hints. setText also
     * fires the TextWatcher, which handles the hint dropdown and clear button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextChangsEvent(TypeNamePair typeNamePair) {
        if (CommonUtil.isNull(typeNamePair)) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        int typeId = typeNamePair.getId();

        // Old hints are dropped first, so suggestions for a previous keyword never show under the
        // new text while the request is in flight.
        hintItems.clear();
        hintAdapter.setItems(hintItems);
        if (typeId == 0) {
            searchInput.setText("");
        } else if (typeId == 1) {
            searchInput.setText(typeNamePair.getName());
            searchInput.setSelection(typeNamePair.getName().length());
            loadHintSearch(typeNamePair.getName());
        }
    }

    /**
     * Index 1 focuses the field and shows the keyboard; any other index hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onhandKeyboardEvent(IndexHolder indexHolder) {
        if (CommonUtil.isNull(indexHolder)) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        if (indexHolder.getIndex() == 1) {
            showKeyboardAndFocus();
        } else {
            hideKeyboard(getActivity(), searchInput);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (LogUtils.DEBUG) LogUtils.d("--->" + getClass().getSimpleName(), "onCreateView");
        // The inflated view is cached in rootView and reused if the view is created again;
        // onDestroyView detaches it from its old parent so it can be returned here without the
        // add-to-parent error Android raises for a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_classify_searching, container, false);
            initViews(rootView);
        }
        // A clickable root consumes touches, so taps on empty areas do not fall through to views
        // underneath this fragment.
        rootView.setClickable(true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 300 ms delay lets the view be attached and laid out before focus and the keyboard
        // are requested; the check drops the call if the activity finished or the fragment
        // detached in the meantime.
        U17App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                showKeyboardAndFocus();
            }
        }, 300);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(getActivity(), searchInput);
    }

    private void showKeyboardAndFocus() {
        searchInput.requestFocus();
        showKeyboard(getActivity(), searchInput);
    }

    private void initViews(View rootView) {
        initSearchInput(rootView);
        initHot(rootView);
        initHistory(rootView);
        initHint(rootView);
    }

    /**
     * Rebuilds historyItems from preferences. With no stored names the history section is hidden
     * and the adapter is left as it was; otherwise each name becomes an item in stored order.
     */
    private void loadHistory() {
        historyItems.clear();
        List<String> historyNames = PreferenceStore.getStringList(historySearchKey);
        if (CommonUtil.isEmptyList(historyNames)) {
            historyLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(historyLayout, View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(historyLayout, View.VISIBLE);
            for (String name : historyNames) {
                ClassifySearchHintItem classifySearchHintItem = new ClassifySearchHintItem();
                classifySearchHintItem.setName(name);
                historyItems.add(classifySearchHintItem);
            }
            historyAdapter.setItems(historyItems);
        }
    }

    private void initSearchInput(View rootView) {
        // 初始化搜索框
        searchInputCardView = rootView.findViewById(R.id.searchInputCardView);
        searchInput = searchInputCardView.findViewById(R.id.searchInputEditText);
        backButton = searchInputCardView.findViewById(R.id.searchInputBack);
        clearButton = searchInputCardView.findViewById(R.id.searchInputDelete);

        // On the keyboard's search action the typed text wins. If the field is blank the hint
        // (default search or tab hot word) is searched instead, and a toast is shown only when
        // both are blank.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    boolean isNull = true;
                    boolean isHintNull = true;
                    String keyWord = "";
                    String hintKeyWord = "";
                    Editable editable = searchInput.getText();
                    if (editable != null) {
                        keyWord = editable.toString().trim();
                        isNull = TextUtils.isEmpty(keyWord);
                    }

                    CharSequence hint = searchInput.getHint();
                    if (hint != null) {
                        hintKeyWord = hint.toString().trim();
                        isHintNull = TextUtils.isEmpty(hintKeyWord);
                    }
                    if (isNull) {
                        if (isHintNull) {
                            showToast("请输入想要的内容");
                        } else {
                            saveHistory(hintKeyWord);
                            openSearchResult(hintKeyWord);
                        }
                    } else {
                        saveHistory(keyWord);
                        openSearchResult(keyWord);
                    }
                }
                // Returns true for every action id, not only search, so the editor never handles
                // these actions itself.
                return true;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty: it hides the hint dropdown and the clear
                // button without requesting hints.
                if (s.toString().trim().equals("")) {
                    if(searchHintCardView.getVisibility() != View.GONE) {
                        searchHintCardView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(searchHintCardView, View.GONE);
                    }
                    hideClearButton();
                } else {
                    if(searchHintCardView.getVisibility() != View.VISIBLE) {
                        searchHintCardView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(searchHintCardView, View.VISIBLE);
                    }
                    showClearButton();
                    // Comparing against lastKeyword makes repeated edits to the same trimmed text
                    // issue a single hint request.
                    if (!s.toString().trim().equals(lastKeyword)) {
                        // Cancelling pending hint requests first keeps a slow reply for an earlier
                        // keyword from arriving after the new one; loadHintSearch also drops
                        // replies that no longer match the field.
                        RequestManager.getInstance(AppConfig.getApplication()).getRequestQueue().cancelAll(requestTag + "hint");
                        hintItems.clear();
                        hintAdapter.setItems(hintItems);
                        final String curKeyword = s.toString().trim();
                        lastKeyword = s.toString().trim();
                        loadHintSearch(curKeyword);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getActivity().finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                searchInput.setText("");
            }
        });
    }

    private void initHistory(View rootView) {
        historyLayout = rootView.findViewById(R.id.search_history_layout);
        historyTagLayout = rootView.findViewById(R.id.search_history_flowTagLayout);
        historyDeleteButton = rootView.findViewById(R.id.search_history_delete);
        // With event splitting off, a multi-finger touch goes to one tag only, so two tags cannot
        // start searches at the same time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            historyTagLayout.setMotionEventSplittingEnabled(false);
        }
        historyAdapter = new TagAdapter<>(getActivity());
        historyTagLayout.setAdapter(historyAdapter);
        historyTagLayout.setOnTagClickListener(new FlowTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                // Clicking a history tag moves it to the front through saveHistory before opening
                // results, so the history order follows the latest use.
                String keyWord = ((ClassifySearchHintItem) parent.getAdapter().getItem(position)).getName();
                saveHistory(keyWord);
                openSearchResult(keyWord);
            }
        });

        loadHistory();

        // Clears only the in-memory list and hides the section; preferences lose the entries at
        // the next persistHistory, when an empty list is written.
        historyDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                historyItems.clear();
                historyLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(historyLayout, View.GONE);
            }
        });
    }

    private void initHint(View rootView) {
        searchHintCardView = rootView.findViewById(R.id.searchHintCardView);
        hintRecycler = rootView.findViewById(R.id.search_hint_recycler);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            hintRecycler.setMotionEventSplittingEnabled(false);
        }
        // Hint rows come from hintItems, which onTextChanged, loadHintSearch and the EventBus
        // handler replace.
        hintAdapter = new SearchHintAdapter(getActivity(), 1);
        hintRecycler.setAdapter(hintAdapter);
        hintRecycler.setNestedScrollingEnabled(false);
        hintRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        hintAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (getActivity() == null) {
                    return;
                }
                // The clicked item is read from the adapter's current items, which are the
                // hintItems last set.
                ClassifySearchHintItem classifySearchHintItem = (ClassifySearchHintItem) hintAdapter.getItems().get(pos);
                saveHistory(classifySearchHintItem.getName());
                // The realtime request is sent with the item's id, 0 included, before any
                // navigation; both of its callbacks ignore the reply.
                loadComicRealtime(classifySearchHintItem.getComicId());
                // A nonzero comic id opens that comic's detail screen; otherwise the hint name
                // runs a keyword search and is written into the field with the cursor at its end.
                if (classifySearchHintItem.getComicId() != 0) {
                    NewComicDetailActivity.startDetail(getActivity(), classifySearchHintItem.getComicId());
                } else {
                    openSearchResult(classifySearchHintItem.getName());
                    searchInput.setText(classifySearchHintItem.getName());
                    searchInput.setSelection(classifySearchHintItem.getName().length());
                }
            }
        });
    }

    private void initHot(View rootView) {
        searchDetailCardView = rootView.findViewById(R.id.searchDetailCardView);
        searchDetailScroll = searchDetailCardView.findViewById(R.id.searchDetailScrollView);
        adView = searchDetailCardView.findViewById(R.id.search_hot_ad);
        searchDetailContent = searchDetailScroll.findViewById(R.id.search_scrollView_content_layout);
        hotRefreshButton = rootView.findViewById(R.id.search_hot_refresh);
        hotRefreshButton.setEnabled(false);//默认是false，加载完成后会设置为true

        // Fixed height-to-width ratio for the banner. On a 1080-pixel-wide screen loadHotSearch
        // sets the height to (int)(1080 × 0.33430234) = 361 pixels.
        adHeightRatio = 0.33430234f;

        hotTagLayout = rootView.findViewById(R.id.search_hot_flowTagLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            hotTagLayout.setMotionEventSplittingEnabled(false);
        }
        hotAdapter = new TagAdapter<>(getActivity());
        hotTagLayout.setAdapter(hotAdapter);
        hotTagLayout.setOnTagClickListener(new FlowTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                ClassifyHotSearchItem classifyHotSearchItem = (ClassifyHotSearchItem) parent.getAdapter().getItem(position);
                //保存搜索记录
                saveHistory(classifyHotSearchItem.getTag());
                // Tags without a positive comic id run a keyword search for the tag. History
                // reaches preferences on the next openSearchResult or in onDestroyView.
                if (classifyHotSearchItem.getComicId() > 0) {
                    NewComicDetailActivity.startDetail(getActivity(), classifyHotSearchItem.getComicId());
                } else {
                    openSearchResult(classifyHotSearchItem.getTag());
                }
            }
        });

        //加载热门数据
        loadHotSearch();
        // A refresh requests the next hot page; loadHotSearch disables the button until the reply
        // or error arrives, so refreshes cannot overlap. notifyDataSetChanged runs before the
        // reply and redraws the current tags.
        hotRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadHotSearch();
                hotAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens the result fragment with the keyword plus the from and location_page values taken from
     * this fragment's arguments. The history is then saved to preferences and the keyboard is
     * hidden.
     */
    private void openSearchResult(String keyWords) {
        Bundle bundle = new Bundle();
        bundle.putString("searchKey", keyWords);
        bundle.putString("from",fromPage);
        bundle.putInt("location_page",locationPage);
        showFragment(getActivity(), R.id.fragment_container_classify, ClassifySearchResultContainerFragment.class.getName(), bundle, true);

        persistHistory();
        hideKeyboard(getActivity(), searchInput);
    }

    /**
     * The request is tagged with the activity, not requestTag, so the cancels in onDestroyView do
     * not reach it.
     */
    private void loadComicRealtime(int comicId) {
        String comicRealtimeUrl = ApiUrls.getComicRealtimeUrl((Context) getActivity(), (long) comicId);
        ResponseLoaderFactory.createLoader(getActivity(), comicRealtimeUrl, ComicRealtimeReturnData.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<ComicRealtimeReturnData>() {
                    @Override
                    public void onSuccess(ComicRealtimeReturnData comicRealtimeReturnData) {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }, getActivity());
    }

    private void toggleKeyboard(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Does nothing when the input manager or the view is null, and swallows any exception the hide
     * call throws.
     */
    private void hideKeyboard(Context context, View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && v != null) {
            try {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } catch (Exception e) {
            }
        }
    }

    public void showKeyboard(Context context, View v) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(v, 0);
    }

    /**
     * The first call fetches with arguments 0, 0; later calls pass 1 and the page from the
     * previous reply. The button stays disabled until a reply or error comes back.
     */
    private void loadHotSearch() {
        hotRefreshButton.setEnabled(false);//点击之后先禁用点击事件
        String url;
        if (firstHotLoad) {//第一次进入
            url = ApiUrls.getHotSearchUrl(getActivity(), 0, 0);
            firstHotLoad = false;
        } else {
            url = ApiUrls.getHotSearchUrl(getActivity(), 1, hotPage);
        }
        ResponseLoaderFactory.createLoader(getContext(),
                url, ClassifySearchingHotRD.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<ClassifySearchingHotRD>() {
            @Override
            public void onSuccess(final ClassifySearchingHotRD data) {
                // Replies that arrive after the activity finished or the fragment detached are
                // dropped before any view is touched.
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }

                if (data != null) {
                    // Stores the returned page so the next refresh asks for the page after it.
                    hotPage = data.getPage();
                    // With no ad item or an empty cover the banner becomes INVISIBLE, which keeps
                    // its space in the layout instead of collapsing it as GONE would.
                    if (CommonUtil.isNull(data.getAdItems()) || TextUtils.isEmpty(data.getAdItems().getCover())) {
                        adView.setVisibility(View.INVISIBLE);
                    } else {
                        adView.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
                        // The height is adWidth × adHeightRatio truncated to int; the width is
                        // left to the layout.
                        layoutParams.height = (int) (adWidth * adHeightRatio);
                        loadAdImage(data.getAdItems().getCover());
                        adView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                UrlRouter.routeAd(getActivity(), data.getAdItems());
                            }
                        });
                    }

                    List<ClassifyHotSearchItem> items = data.getClassifyHotSearchItemList();
                    // An empty or missing tag list leaves the current tags in place rather than
                    // clearing them.
                    if (!CommonUtil.isEmptyList(items)) {
                        hotAdapter.setItems(items);
                    }
                    defaultSearch = data.getDefaultSearch();
                    // The hint comes from tabSearchHot when the arguments set it, else from the
                    // server's default search. When both are empty the hint is left unchanged, and
                    // the search action then treats it as before.
                    if (TextUtils.isEmpty(tabSearchHot) && !TextUtils.isEmpty(defaultSearch)) {
                        searchInput.setHint(defaultSearch);
                    } else if (!TextUtils.isEmpty(tabSearchHot)) {
                        searchInput.setHint(tabSearchHot);
                    }
                    // The button is enabled again only when the reply body is non-null.
                    hotRefreshButton.setEnabled(true);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                // On error the button is enabled again so the user can retry; the current tags and
                // ad stay as they are.
                hotRefreshButton.setEnabled(true);
            }
        }, requestTag);
    }

    /**
     * Requests the cover resized to adWidth. Tap-to-retry is off, and animated images play on
     * their own.
     */
    private void loadAdImage(String adUrl) {
        ResizeImageRequest postImageRequest = new ResizeImageRequest(adUrl, adWidth, AppConfig.IMAGE_REQUEST_FLAG);
        AbstractDraweeController controller = adView.getControllerBuilder().
                setImageRequest(postImageRequest).
                setTapToRetryEnabled(false).
                setAutoPlayAnimations(true).
                build();
        adView.setController(controller);
    }

    /**
     * Replies apply only while the trimmed field text still equals the keyword they were requested
     * for. If the user typed "ab" then "abc", a late "ab" reply is ignored.
     */
    private void loadHintSearch(final String keyword) {
        String url = ApiUrls.getSearchHintUrl(getActivity(), keyword);
        ResponseLoaderFactory.createTaskLoader(getContext(), url, ClassifySearchHintItem.class)
                .load(new GsonVolleyLoaderForList.ListLoadCallback<ClassifySearchHintItem>() {
                    @Override
                    public void onSuccess(List<ClassifySearchHintItem> items) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        String curKeyword = searchInput.getText().toString().trim();
                        if (curKeyword.equals(keyword)) {
                            updateHintItems(items);
                            hintAdapter.setKeyword(keyword);
                            hintAdapter.setItems(hintItems);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        // Only this error code shows the server's message as a toast; all other
                        // errors fail silently and leave the hint list empty.
                        if (errorCode == -30003) {
                            showToast(errorMessage);
                        }
                    }
                }, requestTag + "hint");
    }

    /**
     * Replaces the shared hintItems contents in place; a null or empty reply leaves the list
     * empty.
     */
    private void updateHintItems(List<ClassifySearchHintItem> items) {
        hintItems.clear();
        if (!CommonUtil.isEmptyList(items)) {
            hintItems.addAll(items);
        }
    }

    /**
     * Puts the keyword at the front of historyItems, removes any earlier copy and caps the list at
     * 10. With history [a, b, c], saving "b" finds index 1, inserts to get [b, a, b, c], then
     * removes index 2 to give [b, a, c]. Only memory changes here; persistHistory writes the list
     * later.
     */
    private void saveHistory(String keyWord) {
        int index = -1;
        List<String> historyList = getHistoryNames();
        if (historyList != null) {
            index = historyList.indexOf(keyWord);
            ClassifySearchHintItem classifySearchHintItem = new ClassifySearchHintItem();
            classifySearchHintItem.setName(keyWord);
            // The index is found in the name list built from historyItems, so after the insert at
            // 0 the old copy has moved to index + 1.
            if (index > -1) {
                historyItems.add(0, classifySearchHintItem);
                historyItems.remove(index + 1);
            } else {
                historyItems.add(0, classifySearchHintItem);
            }
            // Only one item is removed because each call adds at most one; with 10 entries, a new
            // keyword makes 11 and the oldest is dropped.
            if (historyItems.size() > 10) {//只保存10条历史记录
                historyItems.remove(historyItems.size() - 1);
            }
            if (historyLayout.getVisibility() != View.VISIBLE) {
                historyLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(historyLayout, View.VISIBLE);
            }
            historyAdapter.setItems(historyItems);
        }
    }

    /**
     * Writes the current names, an empty list included, under historySearchKey, overwriting what
     * was stored before.
     */
    private void persistHistory() {
        List<String> historyList = getHistoryNames();
        if (historyList != null) {
            PreferenceStore.putStringList(historySearchKey, historyList);
        }
    }

    /**
     * Always returns a new list, never null: names in historyItems order, or an empty list when
     * there is no history.
     */
    private List<String> getHistoryNames() {
        List<String> historyList = new ArrayList<>();

        if (!CommonUtil.isEmptyList(historyItems)) {
            if (historyItems.size() <= 10) {
                for (ClassifySearchHintItem item : historyItems) {
                    historyList.add(item.getName());
                }
            } else {
                // More than 10 items throws in debug builds; in release builds the method returns
                // an empty list, so nothing is matched or persisted in that state.
                if (LogUtils.DEBUG) {
                    throw new RuntimeException("存储的搜索记录不应该超过15个！");
                }
            }
        }
        return historyList;
    }

    @Override
    public void onDestroyView() {
        // The running badge animation is cancelled before the view goes away.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        super.onDestroyView();
        // Detaching the cached root from its old parent lets onCreateView return the same view
        // when the fragment is shown again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Saves the history here as well, so searches that opened a detail screen instead of a
        // result fragment are also persisted.
        persistHistory();

        // Cancels pending hint and hot-search requests, so their callbacks do not run against a
        // view that is gone.
        RequestManager.getInstance(AppConfig.getApplication()).getRequestQueue().cancelAll(requestTag + "hint");
        RequestManager.getInstance(AppConfig.getApplication()).getRequestQueue().cancelAll(requestTag);
    }

    /**
     * Tag adapter shared by the hot and history lists; items must extend GetTagBase so getView can
     * read tag text, type and badge flag.
     */
    private class TagAdapter<T extends GetTagBase> extends TagListAdapter<T> {
        private Context context22;

        public TagAdapter(Context context) {
            super(context);
            context22 = context;
        }

        @Override
        public int getTextViewId() {
            return R.id.tv_tag;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.classify_searching_tag_item;
        }

        /**
         * Inflates a new row on every call and does not use convertView. It returns null when the
         * adapter has no items.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            View rootView = null;
            if (CommonUtil.isEmptyList(getItems())) {
                return null;
            }
            rootView = ((LayoutInflater) context22.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.classify_searching_tag_item, parent, false);
            TextView textView = (TextView) rootView.findViewById(R.id.tv_tag);
            ImageView isHot  = (ImageView) rootView.findViewById(R.id.iv_hot);
            textView.setText(getItems().get(i).getTag());
            // Type 1 never shows a badge. Type 0 shows the hot icon for flag "1" and the new icon
            // for flag "2", each with the wobble animation, and hides the badge for any other
            // flag. Other types keep the badge visibility from the layout.
            if (getItems().get(i).getType() == 1){
                isHot.setVisibility(View.GONE);
            } else if (getItems().get(i).getType() == 0) {
                isHot.setVisibility(View.VISIBLE);
                if (getItems().get(i).getisHot().equals("1")){
                    isHot.setBackgroundResource(R.mipmap.icon_hot);
                    animateBadge(isHot);
                } else if (getItems().get(i).getisHot().equals("2")) {
                    isHot.setBackgroundResource(R.mipmap.icon_new);
                    animateBadge(isHot);
                } else {
                    isHot.setVisibility(View.GONE);
                }
            }
            return rootView;
        }
    }

    private void showClearButton() {
        clearButton.setVisibility(View.VISIBLE);
    }

    private void hideClearButton() {
        clearButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Skipped once the activity is finishing or the fragment is detached, because adapters may
     * still inflate rows at that point.
     */
    private void animateBadge(ImageView isHot) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        // The pivot sits at x 0 and y 50 pixels, so the rotation swings the badge around its left
        // edge.
        isHot.setPivotX(0);
        isHot.setPivotY(50);
        ObjectAnimator rAnim = ObjectAnimator.ofFloat(isHot, "rotation", 0f, 5f, -15f, 0f);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(isHot, "scaleX", 1f, 1.1f, 1f);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(isHot, "scaleY", 1f, 1.1f, 1f);
        // Rotation (0° to 5° to -15° to 0°) and a 10% scale pulse on both axes run together over
        // 700 ms; the set is kept so onDestroyView can cancel it.
        animatorSet = new AnimatorSet();
        animatorSet.play(rAnim).with(xAnim).with(yAnim);
        animatorSet.setDuration(700);
        animatorSet.start();
    }
}
