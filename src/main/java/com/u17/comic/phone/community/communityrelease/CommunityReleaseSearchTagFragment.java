/*
 * Lets the user search post tags by name and pick one, using U17RecyclerFragment's loader with
 * load-more turned off. Each change to the trimmed text cancels the pending tag request, clears
 * the list and calls reloadTags, which points getRequestUrl at the new keyword. When a search
 * returns no tags, onTagsLoaded adds a placeholder Tag marked is_new that carries the keyword.
 * Tapping a tag submits it as JSON under "CommunityData" with view_type 274 and finishes the
 * activity. A new tag is first created on the server, and an original tag first needs agreement in
 * CommunityReleaseTagAgreementFragment.
 */
package com.u17.comic.phone.community.communityrelease;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.fragments.U17RecyclerFragment;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.RecyclerViewReturnData;
import com.u17.loader.entitys.community.CommunityReleaseTag;
import com.u17.loader.entitys.community.Tag;
import com.u17.utils.RequestManager;


/**
 * 获取标签列表的控制器
 */

public class CommunityReleaseSearchTagFragment extends U17RecyclerFragment {
    private EditText queryEdit;
    private static final int INITIAL_PAGE = 1;
    /**
     * This is the search term getRequestUrl sends. Its initial "a" is what any load before the
     * first keystroke searches, and reloadTags replaces it with each new keyword.
     */
    private String lastTag = "a";
    /**
     * Holds the last trimmed text that triggered a reload; it also names the placeholder tag when
     * nothing matches.
     */
    private String keyword = "";

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.WHITE);
        TextView toolbar_subtitle = (TextView) contentView.findViewById(R.id.toolbar_subTitle);
        toolbar_subtitle.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(toolbar_subtitle, View.GONE);
        ((BaseActivity) getActivity()).initToolbar(toolbar, "", R.mipmap.ic_community_edit_back);
        ((BaseActivity) getActivity()).getSupportActionBar().setElevation(0);
        queryEdit = (EditText) contentView.findViewById(R.id.edit_query_community);
        // Input is capped at 10 characters, so keyword and any new tag name never exceed that
        // length.
        queryEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        //使用默认的输入法动作
        queryEdit.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String trimCurrentKey = charSequence.toString().trim();
                // Empty text only hides the list and neither cancels nor reloads. So clearing "ab"
                // and retyping "ab" shows the old results again with no request.
                if (trimCurrentKey.equals("")) {
                    if (getRecyclerView().getVisibility() != View.GONE) {
                        getRecyclerView().setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(getRecyclerView(), View.GONE);
                    }
                } else {
                    if (getRecyclerView().getVisibility() != (View.VISIBLE)) {
                        getRecyclerView().setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(getRecyclerView(), View.VISIBLE);
                    }
                    //关键字发生变化
                    if (!trimCurrentKey.equals(keyword)) {
                        //取消所有的标签搜索请求
                        RequestManager.getInstance(AppConfig.getApplication()).getRequestQueue().cancelAll(requestTag + "hint");
                        ((ReleaseTagAdapter) getAdapter()).getItems().clear();
                        keyword = charSequence.toString().trim();
                        reloadTags();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * getRequestUrl reads lastTag, so the request searches the new keyword. The page goes back to
     * 1, and the request carries the tag that onTextChanged cancels.
     */
    private void reloadTags() {
        //标签每动一次就替换一次
        lastTag = keyword;
        currentPage = getStartPage();
        // A cancelled request never reports back, so its pending flag is cleared here.
        requesting = false;
        requestData(requestTag + "hint");
    }

    @Override
    protected String getRequestUrl() {
        // The URL is built from lastTag at call time, so it reflects only the most recent
        // reloadTags.
        return ApiUrls.getTagSearchUrl(getActivity(), lastTag, 2);
    }

    @Override
    protected Class<CommunityReleaseTag> getDataClass() {
        return CommunityReleaseTag.class;
    }

    /**
     * Every cast to ReleaseTagAdapter in this class relies on createAdapter returning this type.
     */
    protected ReleaseTagAdapter createTagAdapter() {
        return new ReleaseTagAdapter(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_release_search_tag;
    }

    protected boolean loadOnCreate() {
        return true;
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createTagAdapter();
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.page_state_layout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return 0;
    }

    @Override
    protected int getRecyclerViewId() {
        // This is the list the text watcher shows and hides, and the one onItemClick indexes into.
        return R.id.search_hint_recycler;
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
        imm.showSoftInput(view, 0);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // With load-more off, only the start page that reloadTags resets to is ever requested.
        return false;
    }

    /**
     * Unique per instance, so cancelling "hint" requests leaves other screens' loads alone. It is
     * set at construction, before initViews runs.
     */
    private String requestTag = getClass().getSimpleName() + hashCode();


    @Override
    protected void onDataLoaded(RecyclerViewReturnData entity) {
        // The cast relies on getDataClass returning CommunityReleaseTag.
        onTagsLoaded((CommunityReleaseTag) entity);
    }

    protected void onTagsLoaded(CommunityReleaseTag entity) {
        // An empty result turns into a single clickable "new tag" row. For example, searching
        // "xyz" with no matches shows one Tag with is_new 1 and the name "xyz". getList() must be
        // non-null, and the base onDataLoaded still runs for every result.
        if (entity.getList().isEmpty()) {
            Tag data = new Tag();
            data.setIs_new(1);
            data.setTag_name(keyword);
            entity.getList().add(data);
            ((ReleaseTagAdapter) adapter).replaceItems(entity.getList(), true);
        }
        super.onDataLoaded(entity);
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // position indexes the adapter's items. A tag with is_new 1 goes through addNewTag, an
        // existing tag with is_original 1 goes through the agreement, and any other tag goes
        // straight to submitTag.
        final Tag tag = ((ReleaseTagAdapter) getAdapter()).getItems().get(position);
        if (tag.getIs_new() == 1) {
            //新标签，先去添加，添加成功后关闭activity
            addNewTag(((ReleaseTagAdapter) getAdapter()).getItems().get(position).getTag_name());
        } else {//标签存在的情况下
            if (tag.getIs_original() == 1) {
                //原创标签先展示协议
                showAgreement(tag);
            } else {
                //非原创标签直接提交，关闭标签页面
                submitTag(tag);
            }

        }
    }

    /**
     * The agreement fragment is created on the first original tag and only shown again on later
     * taps.
     */
    private CommunityReleaseTagAgreementFragment agreementFragment;

    private void showAgreement(final Tag tag) {
        if (agreementFragment == null) {
            Bundle bundle = new Bundle();
            String html_url = ApiUrls.getOriginalClauseHttpUrl();
            bundle.putString("html_url", html_url);
            // It is added to the host activity's fragment_container_community with the clause URL
            // as its argument.
            agreementFragment = (CommunityReleaseTagAgreementFragment) showFragment(this.getActivity(),
                    R.id.fragment_container_community, CommunityReleaseTagAgreementFragment.class.getName(), bundle, true, true);
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            VdsAgent.onFragmentShow(transaction, agreementFragment, transaction.show(agreementFragment));
            // commitAllowingStateLoss lets the show go through even after the host's state has
            // been saved, at the cost of losing it on restore.
            transaction.commitAllowingStateLoss();
        }
        // The listener is replaced on each call, so agreeing submits the tag tapped most recently
        // rather than the first one.
        agreementFragment.setAgreementListener(new CommunityReleaseTagAgreementFragment.AgreementListener() {
            @Override
            public void onAgreed(boolean isAgreed) {
                if (isAgreed) {
                    submitTag(tag);
                }
            }
        });
    }

    /**
     * 添加新标签
     */
    private void addNewTag(final String tag_name) {
        String url = ApiUrls.getAddTagUrl(getActivity(), tag_name);

        GsonVolleyLoaderForObject.ObjectLoadCallback<Tag> loadCallback = new GsonVolleyLoaderForObject.ObjectLoadCallback<Tag>() {
            @Override
            public void onSuccess(Tag data) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                // The Tag returned by the server is submitted, not the local placeholder that only
                // held is_new and the name.
                submitTag(data);
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) return;

                // On failure the message is shown as a toast and the screen stays open for another
                // pick.
                showToast(msg);
            }
        };
        ResponseLoaderFactory.createLoader(getContext(), url,
                Tag.class).load(loadCallback, "addNewTag");
    }

    private void submitTag(Tag data) {
        Intent intent = new Intent();
        intent.putExtra("view_type", 274);
        intent.putExtra("CommunityData", new Gson().toJson(data));
        // This requires an attached activity. Since the tag travels as a Gson JSON string, the
        // receiver must parse it back into a Tag.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
