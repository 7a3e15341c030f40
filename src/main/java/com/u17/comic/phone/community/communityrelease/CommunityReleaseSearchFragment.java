/*
 * Drives a comic search screen used while creating a post. Each trimmed keystroke cancels pending
 * hint requests and loads suggestions into hintRecycler. Pressing the IME search key instead puts
 * a ClassifySearchComicFragment into the nested container to show full results. Picking a hint
 * serialises that item to JSON and sets it as the host's OK result under "CommunityData" with
 * view_type 273, then finishes the activity. keyword holds the last query that started a hint
 * load, and requestTag plus "hint" tags those loads so the next keystroke can cancel them. The
 * keyboard is raised 300 ms after each resume, and hidden on pause and after a search.
 */
package com.u17.comic.phone.community.communityrelease;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import app.adapter.SearchHintAdapter;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.fragments.ClassifySearchComicFragment;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.ClassifySearchHintItem;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.community.Tag;
import com.u17.utils.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class CommunityReleaseSearchFragment extends BaseFragment {
    /**
     * This constant is used both as key and as value, in the result fragment's arguments and in
     * PreferenceStore.
     */
    public static final String KEY_COMMUNITY_TYPE = "CommunityType";
    /**
     * 搜索输入框
     */
    private EditText queryEdit;

    /**
     * 展示搜索结果，采用FrameLayout的方式
     */
    private FrameLayout fragmentContainer;

    /**
     * 输入框下面展示的提示Recycler
     */
    private RecyclerView hintRecycler;
    /**
     * 关键字
     */
    private String keyword = "";

    //展示搜索提示的Adapter
    private SearchHintAdapter hintAdapter;


    /**
     * Because this is the child manager, the results fragment lives inside this fragment's
     * fragment_container_classify rather than in the activity.
     */
    private FragmentManager mChildFragmentManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community_release_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, since setupListeners uses queryEdit and hintRecycler, which
        // initViews assigns.
        initViews(view);
        setupListeners();
    }

    private void setupListeners() {
        queryEdit.setHint("输入漫画名称");
        queryEdit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_search_left, 0, 0, 0);
        // The adapter is created here rather than in initViews, so a click before setupListeners
        // finishes cannot reach a null hintAdapter.
        hintAdapter = new SearchHintAdapter(getActivity(), SearchHintAdapter.VIEW_TYPE_ITEM);
        hintRecycler.setAdapter(hintAdapter);
        hintAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Skips a click that arrives after the fragment has left its activity.
                if (getActivity() == null) return;
                // position indexes the adapter's current items, which loadHints sets to the shared
                // hintItems list.
                com.u17.loader.entitys.ClassifySearchHintItem itemData = (com.u17.loader.entitys.ClassifySearchHintItem) hintAdapter.getItems().get(position);
                requestComicDetail(itemData.getComicId());
                Intent intent = new Intent();
                intent.putExtra("view_type", 273);
                // The choice is passed as a JSON string rather than a Parcelable, so the receiver
                // must parse it back with Gson.
                intent.putExtra("CommunityData", new Gson().toJson(itemData));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action triggers work, but true is returned for every action, so
                // the IME treats each one as consumed.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String content = "";
                    boolean isEmpty = true;
                    Editable text = queryEdit.getText();
                    // A null Editable counts as empty. Whitespace-only input such as "   " also
                    // trims to "" and shows the toast instead of searching.
                    if (text != null) {
                        content = text.toString().trim();
                        isEmpty = TextUtils.isEmpty(content);
                    }
                    if (isEmpty) {//输入的关键字为空
                        showToast("请输入想要的内容");
                    } else {
                        showSearchResult(content);
                    }

                }
                return true;
            }
        });
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //输入框有改变时，只要搜索结果的fragment是显示的，就隐藏它
                if (fragmentContainer.getVisibility() != View.GONE) {
                    fragmentContainer.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(fragmentContainer, View.GONE);
                }
                // The text is compared after trimming, so turning "abc" into "abc " keeps keyword
                // at "abc" and starts no new request.
                String trimCurrentKey = charSequence.toString().trim();
                // Empty text only hides the hints. keyword is left unchanged, so clearing "ab" and
                // retyping "ab" reuses the old list without a new load.
                if (trimCurrentKey.equals("")) {
                    if (hintRecycler.getVisibility() != View.GONE) {
                        hintRecycler.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(hintRecycler, View.GONE);
                    }
                } else {
                    if (hintRecycler.getVisibility() != (View.VISIBLE)) {
                        hintRecycler.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(hintRecycler, View.VISIBLE);
                    }
                    //关键字发生变化
                    if (!trimCurrentKey.equals(keyword)) {
                        //取消所有的搜索提示请求
                        RequestManager.getInstance(AppConfig.getApplication()).getRequestQueue().cancelAll(requestTag + "hint");
                        //清空上一次的搜索提示结果
                        hintItems.clear();
                        // Handing the cleared list over straight away removes stale suggestions
                        // while the new request is still in flight.
                        hintAdapter.setItems(hintItems);
                        String hintKey = charSequence.toString().trim();
                        // hintKey and keyword get the same trimmed text. keyword is what the next
                        // keystroke is compared against, and hintKey is what the reply is checked
                        // against.
                        keyword = charSequence.toString().trim();
                        loadHints(hintKey);
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * 添加新标签
     */
    private void addNewTag(final String tag_name) {
        // The request is tagged "addNewTag" rather than with requestTag, so the hint cancel in
        // onTextChanged never touches it.
        String url = ApiUrls.getAddTagUrl(getActivity(), tag_name);

        GsonVolleyLoaderForObject.ObjectLoadCallback<Tag> loadCallback = new GsonVolleyLoaderForObject.ObjectLoadCallback<Tag>() {
            @Override
            public void onSuccess(Tag data) {
                if (getActivity() == null || getActivity().isFinishing()) return;
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (errorCode == -30003) {
                    showToast(msg);
                }
                showToast(msg);
            }
        };
        ResponseLoaderFactory.createLoader(getContext(), url,
                Tag.class).load(loadCallback, "addNewTag");
    }

    private void requestComicDetail(int comicId) {
        // Loads realtime data for the picked comic; it is started just before the click handler
        // finishes the activity.
        String url = ApiUrls.getComicRealtimeUrl(getActivity(), comicId);
        ResponseLoaderFactory.createLoader(getActivity(),
                url, ComicRealtimeReturnData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<ComicRealtimeReturnData>() {
            @Override
            public void onSuccess(ComicRealtimeReturnData comicRealtimeReturnData) {

            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        }, getActivity());
    }

    private void showSearchResult(String query) {
        Bundle bundle = new Bundle();
        // The results fragment reads the query under "fromsearchkey", and it reads the community
        // flag that marks this as a search made while posting.
        bundle.putString("fromsearchkey", query);
        bundle.putString("from", this.fromPage);
        bundle.putString(CommunityReleaseSearchFragment.KEY_COMMUNITY_TYPE, "CommunityType");

        ClassifySearchComicFragment fragment = new ClassifySearchComicFragment();
        fragment.setArguments(bundle);
        //记录当前为发帖中的漫画搜索
        PreferenceStore.putString(CommunityReleaseSearchFragment.KEY_COMMUNITY_TYPE, CommunityReleaseSearchFragment.KEY_COMMUNITY_TYPE);
        FragmentTransaction transaction = mChildFragmentManager.beginTransaction();
        String fragmentName = CommunityReleaseFragment.class.getName();
        // replace swaps out any earlier results fragment in the container, so repeated searches do
        // not stack. The fragment is tagged with CommunityReleaseFragment's class name.
        FragmentTransaction replaceTransaction = transaction.replace(R.id.fragment_container_classify, fragment, fragmentName);
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.fragment_container_classify, fragment, fragmentName,
                replaceTransaction);
        // commit schedules the transaction rather than running it at once; the visibility changes
        // below apply immediately.
        replaceTransaction.commit();
        //用FrameLayout的方式嵌套一个fragment，来展示搜索的结果
        hintRecycler.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(hintRecycler, View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(fragmentContainer, View.VISIBLE);
        // The keyboard is hidden so it does not cover the results that were just shown.
        hideKeyboard(getActivity(), queryEdit);
    }

    private void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null manager or null view makes this a no-op, and any exception from the input method
        // call is swallowed.
        if (imm != null && view != null) {
            try {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) { /* Do nothing. */ }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 300ms后获取并显示键盘
         */
        U17App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                focusSearchInput();
            }
        }, 300);
    }

    private void focusSearchInput() {
        queryEdit.requestFocus();
        showKeyboard(getActivity(), queryEdit);
    }

    public void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike hideKeyboard, this assumes the input method service is present and calls it
        // without a null check.
        imm.showSoftInput(view, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding on pause keeps the keyboard from staying up after the user leaves this screen.
        hideKeyboard(getActivity(), queryEdit);
    }

    /**
     * The field initialiser runs at construction, and adding the instance hash keeps the hint tags
     * of separate instances apart.
     */
    private String requestTag = getClass().getSimpleName() + hashCode();

    private void loadHints(final String hintKey) {
        String url = ApiUrls.getSearchHintUrl(getActivity(), hintKey);
        // A reply counts only if the box still holds hintKey. If the user types "ab" and then
        // "abc" quickly, a late reply for "ab" is dropped, even when the cancel missed it.
        ResponseLoaderFactory.createTaskLoader(getContext(), url, com.u17.loader.entitys.ClassifySearchHintItem.class)
                .load(new GsonVolleyLoaderForList.ListLoadCallback<com.u17.loader.entitys.ClassifySearchHintItem>() {
                    @Override
                    public void onSuccess(List<com.u17.loader.entitys.ClassifySearchHintItem> hintItemList) {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        //若现在输入框的内容和本次搜索一致，则显示搜索结果，否则不显示
                        if (queryEdit.getText().toString().trim().equals(hintKey)) {
                            //展示搜索提示列表
                            updateHints(hintItemList);
                            hintAdapter.setKeyword(hintKey);
                            hintAdapter.setItems(hintItems);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        // Only error code -30003 is shown to the user; any other failure just
                        // leaves the list cleared.
                        if (errorCode == -30003) {
                            showToast(msg);
                        }
                    }
                }, requestTag + "hint");

    }

    /**
     * 搜索到的结果
     */
    private List<com.u17.loader.entitys.ClassifySearchHintItem> hintItems = new ArrayList<>();

    private void updateHints(List<com.u17.loader.entitys.ClassifySearchHintItem> hintItemList) {
        // The list is cleared before copying, so an empty or null reply leaves no suggestions
        // rather than the old ones.
        hintItems.clear();
        if (!CommonUtil.isEmptyList(hintItemList)) {
            hintItems.addAll(hintItemList);
        }
    }

    private void initViews(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.WHITE);
        TextView toolbar_subtitle = (TextView) view.findViewById(R.id.toolbar_subTitle);
        toolbar_subtitle.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(toolbar_subtitle, View.GONE);
        ((BaseActivity) getActivity()).initToolbar(toolbar, "", R.mipmap.ic_community_edit_back);
        ((BaseActivity) getActivity()).getSupportActionBar().setElevation(0);
        queryEdit = (EditText) view.findViewById(R.id.edit_query_community);
        fragmentContainer = (FrameLayout) view.findViewById(R.id.fragment_container_classify);
        mChildFragmentManager = getChildFragmentManager();
        hintRecycler = (RecyclerView) view.findViewById(R.id.search_hint_recycler);
        // Turning off motion-event splitting on API 11+ keeps two rows from receiving separate
        // touches at the same time, so two hints cannot be tapped together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            hintRecycler.setMotionEventSplittingEnabled(false);
        }
        // Nested scrolling is turned off so the hint list scrolls on its own rather than driving
        // an outer scrolling parent.
        hintRecycler.setNestedScrollingEnabled(false);
        hintRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

}
