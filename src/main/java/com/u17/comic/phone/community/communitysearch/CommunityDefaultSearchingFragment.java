/*
 * Shows the community search screen: a search box, a flow of hot tags loaded from the server, and
 * a flow of up to ten recent search terms kept in SearchHistoryStore. onCreateView builds the
 * views once through initViews, which wires the input, the hot tags and the history. Submitting
 * typed text or tapping a history tag goes through saveHistory, which updates the in-memory
 * historyTags list. It then goes through performSearch, which opens the result fragment and writes
 * that list to storage. Tapping a hot tag records it and opens a tag list screen instead. EventBus
 * events can set or clear the input text and show or hide the keyboard.
 */
package com.u17.comic.phone.community.communitysearch;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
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

import com.u17.loader.imageloader.CoverImageRequest;

import adapter.BaseTagAdapter;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.comic.phone.models.KeyboardEvent;
import com.u17.comic.phone.models.TypeNamePair;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.flowtags.FlowTagLayout;
import com.u17.configs.AppConfig;
import com.u17.configs.ObjectUtils;
import com.u17.configs.SearchHistoryStore;
import com.u17.configs.UrlConfig;
import com.u17.loader.LoaderFactory;
import com.u17.loader.RequestLoader;
import com.u17.loader.entitys.GetTagBase;
import com.u17.loader.entitys.community.CommunityReleaseTag;
import com.u17.loader.entitys.community.Tag;
import com.u17.utils.CacheManager;
import com.u17.utils.DisplayUtils;
import com.u17.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 社区板块 搜索展示页面
 */

public class CommunityDefaultSearchingFragment extends BaseFragment {
    private String defaultSearch = "";
    private View rootView;
    private U17DraweeView hotAdView;
    private CardView inputCardView;
    private CardView detailCardView;
    private ScrollView detailScrollView;
    private RelativeLayout scrollContentLayout;
    private RelativeLayout historyLayout;

    private FlowTagLayout historyTagLayout;
    private ImageView historyDeleteView;
    private TagAdapter<Tag> historyAdapter;

    private FlowTagLayout hotTagLayout;
    private ImageView hotRefreshView;
    private TagAdapter<Tag> hotAdapter;

    private TextView searchBackView;
    private EditText searchInput;
    private ImageView searchClearView;

    /**
     * Key under which loadHistory reads and persistHistory writes the list of history terms.
     */
    public static String historyKey = "communityhistorySearch";
    /**
     * In-memory history, newest first; saveHistory keeps it at ten entries or fewer, and it feeds
     * both the history adapter and what persistHistory stores.
     */
    private List<Tag> historyTags;

    /**
     * Holds only the most recently started shake animation, which onDestroyView cancels.
     */
    private AnimatorSet animatorSet;       //动画

    /**
     * Tag attached to the hot tag request so onDestroyView can cancel this instance's pending
     * requests; hashCode keeps two instances of the fragment apart.
     */
    private String requestTag = getClass().getSimpleName() + hashCode();
    /**
     * Full screen width, passed as the requested image width in loadCover.
     */
    private int itemWidth = DisplayUtils.getScreenWidth(AppConfig.getContext());
    private float alpha = 1f;

    /**
     * Page index reported by the last successful hot tag response, sent with the next refresh
     * request.
     */
    private int nextPage ;
    /**
     * True until the first hot tag request is built, so only that request asks for the initial
     * page.
     */
    private boolean firstLoad = true;
    public static final String SEARCH_KEY = "searchKey";

    public CommunityDefaultSearchingFragment() {
        // Created here so the history methods never see a null list, even before the views exist.
        historyTags = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two subscriber methods get events
        // for the fragment's whole lifetime, even while its view is torn down and rebuilt.
        EventBus.getDefault().register(this);
        if(null != getArguments()){
            // Kept so performSearch can pass the same "from" value on to the result fragment.
            fromPage = getArguments().getString("from");
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextChangsEvent(TypeNamePair event) {
        if(ObjectUtils.isEmpty(event)){
            return ;
        }
        // Events can arrive after the activity starts finishing or the fragment is detached;
        // returning early avoids touching searchInput then.
        if(getActivity() == null || getActivity().isFinishing() || isDetached()){
            return ;
        }
        // Id 0 clears the input, id 1 puts the event's name in it with the cursor at the end, and
        // any other id does nothing.
        int type = event.getId();
        if(type == 0){
            searchInput.setText("");
        }else if(type == 1){
            searchInput.setText(event.getName());
            searchInput.setSelection(event.getName().length());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onhandKeyboardEvent(KeyboardEvent event){
        if(ObjectUtils.isEmpty(event)){
            return;
        }
        if(getActivity() == null || getActivity().isFinishing() || isDetached()){
            return ;
        }
        // Key code 1 focuses the input and shows the keyboard; every other code hides it.
        if(event.getKeyCode() == 1){
            focusAndShowKeyboard();
        }else{
            hideKeyboard(getActivity(),searchInput);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (LogUtils.DEBUG) {
            LogUtils.log("--->" + getClass().getSimpleName(), "onCreateView");
        }
        // The inflated view is cached in rootView, so initViews and its listeners run only on the
        // first call; later calls return the same view, which onDestroyView detaches from its old
        // parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_community_searching, container, false);
            initViews(rootView);
        }
        rootView.setClickable(true);//防止点击事件穿透
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment leaves the foreground, so it does not stay open
        // over the next screen.
        hideKeyboard(getActivity(), searchInput);
    }

    private void focusAndShowKeyboard() {
        searchInput.requestFocus();
        showKeyboard(getActivity(), searchInput);
    }

    private void initViews(final View mainView) {
        initSearchInput(mainView);
        initHotSearch(mainView);
        initHistory(mainView);
    }

    /**
     * Needs historyLayout and historyAdapter from initHistory. Rebuilds historyTags from the
     * stored terms in their stored order; when nothing is stored, the section is hidden and the
     * adapter keeps whatever data it had.
     */
    private void loadHistory() {
        historyTags.clear();
        ArrayList<String> keywords = SearchHistoryStore.getStringList(historyKey);
        if (!ObjectUtils.isEmpty(keywords)) {
            historyLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(historyLayout, View.VISIBLE);
            for (String keyword : keywords) {
                Tag tag = new Tag();
                tag.setTag_name(keyword);
                historyTags.add(tag);
            }
            historyAdapter.setData(historyTags);
        }else{
            historyLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(historyLayout, View.GONE);
        }
    }


    private void initSearchInput(View rootView) {
        inputCardView = (CardView) rootView.findViewById(R.id.searchInputCardView);
        searchInput = (EditText) inputCardView.findViewById(R.id.searchInputEditText);
        searchBackView = (TextView) inputCardView.findViewById(R.id.searchInputBack);
        searchClearView = (ImageView) inputCardView.findViewById(R.id.searchInputDelete);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Uses the trimmed typed text. When that is blank, it falls back to the hint,
                // which loadHotTags sets to the server's default term. When both are blank, only a
                // toast is shown; for example, an empty input with hint "x" searches "x".
                // Returning true consumes every editor action, search or not.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = "";
                    String hintKey = "";
                    boolean keyEmpty = true;
                    boolean hintKeyEmpty = true;
                    Editable text = searchInput.getText();
                    if (text != null) {
                        key = text.toString().trim();
                        keyEmpty = TextUtils.isEmpty(key);
                    }
                    CharSequence hint = searchInput.getHint();
                    if (hint != null) {
                        hintKey = hint.toString().trim();
                        hintKeyEmpty = TextUtils.isEmpty(hintKey);
                    }
                    if (keyEmpty) {
                        if (hintKeyEmpty) {
                            showToast("请输入想要的内容");
                        } else {
                            // saveHistory runs before performSearch because performSearch persists
                            // the list, so the new term is written in the same step.
                            saveHistory(hintKey);
                            performSearch(hintKey);
                        }
                    } else {
                        saveHistory(key);
                        performSearch(key);
                    }
                }
                return true;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so the clear button is hidden for it.
                if (s.toString().trim().equals("")) {
                    hideClearButton();
                } else {
                    showClearButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back closes the whole hosting activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        searchClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                searchInput.setText("");
            }
        });
    }

    private void initHistory(View rootView) {
        historyLayout = (RelativeLayout) rootView.findViewById(R.id.search_history_layout);
        historyTagLayout = (FlowTagLayout) rootView.findViewById(R.id.search_history_flowTagLayout);
        historyDeleteView = (ImageView) rootView.findViewById(R.id.search_history_delete);
        // With split motion events off, a multi-finger touch is delivered to only one tag in the
        // flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            historyTagLayout.setMotionEventSplittingEnabled(false);
        }
        historyAdapter = new TagAdapter<>(getActivity());
        historyTagLayout.setAdapter(historyAdapter);
        historyTagLayout.setOnTagClickListener(new com.u17.commonui.flowtags.FlowTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View tv, int position) {
                // History tags are built with setTag_name only, so the name is read back from
                // there.
                Tag tag = (Tag) parent.getAdapter().getItem(position);
                String name = tag.getTag_name();
                saveHistory(name);
                performSearch(name);
            }
        });
        // Runs after historyAdapter is set on the layout, since loadHistory hands the stored terms
        // to that adapter.
        loadHistory();
        historyDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clears only the in-memory list and hides the section. The stored list is
                // replaced by the empty list the next time persistHistory runs, from performSearch
                // or onDestroyView.
                historyTags.clear();
                historyLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(historyLayout, View.GONE);
            }
        });
    }

    /**
     * 初始化热门的view
     */
    private void initHotSearch(View rootView) {
        detailCardView = (CardView) rootView.findViewById(R.id.searchDetailCardView);
        detailScrollView = (ScrollView) detailCardView.findViewById(R.id.searchDetailScrollView);
        hotAdView = (U17DraweeView) detailCardView.findViewById(R.id.search_hot_ad);
        scrollContentLayout = (RelativeLayout) detailScrollView.findViewById(R.id.search_scrollView_content_layout);
        hotRefreshView = (ImageView) rootView.findViewById(R.id.search_hot_refresh);
        // The refresh button stays disabled until the first hot tag request finishes.
        hotRefreshView.setEnabled(false);
        alpha = 0.33430234f;
        hotTagLayout = (FlowTagLayout) rootView.findViewById(R.id.search_hot_flowTagLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            hotTagLayout.setMotionEventSplittingEnabled(false);
        }
        hotAdapter = new TagAdapter<>(getActivity());
        hotTagLayout.setAdapter(hotAdapter);
        hotTagLayout.setOnTagClickListener(
                new com.u17.commonui.flowtags.FlowTagClickListener () {
                    @Override
                    public void onTagClick(FlowTagLayout parent, View tv, int position) {
                        Tag obj = (Tag) parent.getAdapter().getItem(position);
                        // A hot tag is recorded in history by its getTag value and opens the tag
                        // list screen rather than a text search.
                        saveHistory(obj.getTag());
                        openTag(obj);
                    }
                }
        );
        loadHotTags();
        hotRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadHotTags();
                hotAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * An empty tag is ignored; otherwise the whole Tag goes as a parcelable under "tagData" to the
     * community activity's tag list target.
     */
    private void openTag(Tag tag){
        if(ObjectUtils.isEmpty(tag)){
            return ;
        }
        Bundle arg = new Bundle();
        arg.putParcelable("tagData",tag);
        CommunityActivity.startWithTarget(getContext(),CommunityActivity.TARGET_TAG_LIST,arg);
    }

    /**
     * Opens the result fragment in the community container with the term and the origin page, then
     * writes the history to storage and hides the keyboard.
     */
    private void performSearch(String searchKey) {
        Bundle arg = new Bundle();
        arg.putString(SEARCH_KEY, searchKey);
        arg.putString("from", fromPage);
        showFragment(getActivity(),R.id.fragment_container_community,
                CommunitySearhResultFragment.class.getName(),arg,true);
        persistHistory();
        hideKeyboard(getActivity(), searchInput);
    }

    private void toggleKeyboard(Context context) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns quietly when there is no input method service or no view, and swallows any
        // exception from hiding, so callers such as onPause do not fail here.
        if (imm == null || view == null) {
            return;
        }
        try{
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch (Exception e){

        }
    }

    public void showKeyboard(Context context, View view) {
        // Unlike hideKeyboard, this has no null check on the service.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    private void loadHotTags() {
        // Each request disables the refresh button so taps cannot stack requests. The first call
        // asks for type 0, page 0; later calls ask for type 1 with the page the previous response
        // reported.
        hotRefreshView.setEnabled(false);
        String url ;
        if(firstLoad){
             url = UrlConfig.getHotTagUrl(getActivity(),0,0);
            firstLoad = false;
        }else{
            url = UrlConfig.getHotTagUrl(getActivity(),1,nextPage);
        }
        LoaderFactory.create(getContext(), url, CommunityReleaseTag.class)
                .load(new RequestLoader.LoadCallback<CommunityReleaseTag>() {
                    @Override
                    public void onSuccess(CommunityReleaseTag data) {
                        // A late response after the screen closed is dropped; in that case, and
                        // when data is null, the refresh button stays disabled.
                        if(getActivity() == null || getActivity().isFinishing() || isDetached() || null == data){
                            return ;
                        }

                        nextPage = data.getNextPage();

                        // The ad view is hidden on every successful response.
                        hotAdView.setVisibility(View.INVISIBLE);

                        List<Tag> hotTag = data.getHot_list();
                        // An empty hot list leaves the current tags shown rather than clearing
                        // them.
                        if(!ObjectUtils.isEmpty(hotTag)){
                            hotAdapter.setData(hotTag);
                        }

                        defaultSearch = data.getDefaultSearch();
                        // Only a nonblank default term replaces the hint, which the search action
                        // uses when the input is blank.
                        if(!TextUtils.isEmpty(defaultSearch)){
                            searchInput.setHint(defaultSearch);
                        }
                        hotRefreshView.setEnabled(true);

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if(getActivity() == null || getActivity().isFinishing() || isDetached()){
                            return ;
                        }
                        // Failure only re-enables the button so the user can retry; the tags and
                        // hint stay as they were.
                        hotRefreshView.setEnabled(true);
                    }

                }, requestTag);
    }


    private void loadCover(String coverUrl){
        // Requests the cover at full screen width; the controller plays animated images
        // automatically and has tap-to-retry turned off.
        CoverImageRequest imageRequest = new CoverImageRequest(coverUrl, itemWidth, AppConfig.IMAGE_REQUEST_TYPE);
        AbstractDraweeController controller = hotAdView.getControllerBuilder().setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        hotAdView.setController(controller);
    }


    /**
     * 保存搜索历史
     */
    private void saveHistory(String name) {
        // Moves a repeated term to the front instead of adding it twice. For example, list [a, b,
        // c] and name b give index 1; inserting at 0 makes [b, a, b, c], and removing index 2
        // leaves [b, a, c]. A new term goes to the front, and once the list passes ten, the oldest
        // entry at the end is dropped.
        List<String> historyKeywords = getHistoryKeywords();
        if (historyKeywords == null) {
            return;
        }
        // The keyword list is built from historyTags in the same order, so this index is also the
        // term's position in historyTags.
        int index = historyKeywords.indexOf(name);
        Tag tag = new Tag();
        tag.setTag_name(name);
        if (index > -1){
            historyTags.add(0, tag);
            historyTags.remove(index + 1);
        }else {
            historyTags.add(0, tag);
        }
        if (historyTags.size() > 10) {
            historyTags.remove(historyTags.size() - 1);
        }
        // The section may have been hidden by an empty store or by the delete button, so it is
        // shown again once a term is added.
        if (historyLayout.getVisibility() != View.VISIBLE) {
            historyLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(historyLayout, View.VISIBLE);
        }
        historyAdapter.setData(historyTags);
    }

    private void persistHistory() {
        List<String> historyKeywords = getHistoryKeywords();
        if (historyKeywords == null) {
            return;
        }
        // Writes the whole current list, replacing what was stored under historyKey.
        SearchHistoryStore.saveStringList(historyKey, historyKeywords);
    }

    private List<String> getHistoryKeywords() {
        // Returns the names in historyTags order. An empty list gives an empty result. A list over
        // ten entries gives an empty result in release builds and throws in debug builds.
        List<String> strings = new ArrayList<>();
        if (!ObjectUtils.isEmpty(historyTags)) {
            if (historyTags.size() <= 10) {
                for (Tag historyTag : historyTags) {
                    strings.add(historyTag.getTag_name());
                }
            } else {
                if (LogUtils.DEBUG) {
                    throw new RuntimeException("存储的搜索记录不应该超过15个！");
                }
            }
        }
        return strings;
    }

    @Override
    public void onDestroyView() {
        // Cancels the shake animation before the view goes away, but only if it is still running.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        super.onDestroyView();
        if (rootView != null) {
            // rootView is reused by onCreateView, so it is removed from its old parent here;
            // adding a view that still has a parent throws.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Saves history here as well, so terms added without a search, such as hot tag taps, are
        // kept.
        persistHistory();
        // Cancels any pending requests tagged with requestTag, and with requestTag followed by
        // "hint".
        CacheManager.getInstance(AppConfig.getAppContext()).getRequestQueue().cancelAll(requestTag+"hint");
        CacheManager.getInstance(AppConfig.getAppContext()).getRequestQueue().cancelAll(requestTag);
    }

    private void showClearButton(){
        searchClearView.setVisibility(View.VISIBLE);
    }

    private void hideClearButton(){
        // INVISIBLE rather than GONE keeps the space the button takes in the layout.
        searchClearView.setVisibility(View.INVISIBLE);
    }

    /**
     * 摇一摇动画
     */
    private void playAttentionAnimation(ImageView view) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        // Pivots at the left edge, 50 pixels down, then rotates 0 to 5 to -15 and back to 0
        // degrees while scaling to 110% and back, all over 700 ms. Each call replaces animatorSet,
        // so onDestroyView can cancel only the latest animation.
        view.setPivotX(0);
        view.setPivotY(50);
        ObjectAnimator objectAnimatorRotation = ObjectAnimator.ofFloat(view, "rotation", 0f, 5f, -15f, 0f);
        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f, 1f);
        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f, 1f);
        animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimatorRotation).with(objectAnimatorScaleX).with(objectAnimatorScaleY);
        animatorSet.setDuration(700);
        animatorSet.start();
    }

    /**
     * Adapter used by both the history flow and the hot tag flow. It inflates a fresh item view
     * for every position, ignoring convertView, and returns null when there is no data.
     */
    private class TagAdapter<T extends GetTagBase> extends BaseTagAdapter<T>{
        private Context context;
        public TagAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.classify_searching_tag_item;
        }

        @Override
        public int getTextViewId() {
            return R.id.tv_tag;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (!ObjectUtils.isEmpty(getData())) {
                view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.classify_searching_tag_item, parent, false);
                TextView tv = (TextView) view.findViewById(R.id.tv_tag);
                final ImageView iv_hot = (ImageView) view.findViewById(R.id.iv_hot);
                // The text comes from getTag. Type 1 hides the badge. Type 0 shows the hot icon
                // for isHot "1" or the new icon for "2", each with the shake animation, and hides
                // the badge for any other value. Other types keep the layout's default visibility.
                if (!ObjectUtils.isEmpty(getData()) && position < getData().size()) {
                    Tag obj = (Tag) getItem(position);
                    tv.setText(obj.getTag());

                    if(obj.getType() == 1){
                        iv_hot.setVisibility(View.GONE);
                    }else if(obj.getType() == 0) {
                        iv_hot.setVisibility(View.VISIBLE);
                        if (obj.getisHot().equals("1")) {
                            iv_hot.setBackgroundResource(R.mipmap.icon_hot);
                            playAttentionAnimation(iv_hot);
                        } else if (obj.getisHot().equals("2")) {
                            iv_hot.setBackgroundResource(R.mipmap.icon_new);
                            playAttentionAnimation(iv_hot);
                        } else {
                            iv_hot.setVisibility(View.GONE);
                        }
                    }
                }
            }
            return view;
        }
    }

}
