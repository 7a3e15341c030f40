/*
 * Lets the user pick category tags and activity tags for a book, then returns the choice to the
 * calling activity. initView loads the tag catalogue from the server and marks tags the caller had
 * already chosen, using matchSelectedTags. It then fills two FlowTagLayouts through BookTagAdapter
 * instances. Each tap goes through toggleTag, which applies the per-group limits, rebuilds the
 * combined selectedTags list and refreshes the confirm button via updateNextButton. On confirm,
 * buildResultEntity wraps selectedTags in a BookTypeEntity that becomes the activity result; the
 * three selection lists exist only after the load succeeds.
 */
package com.u17.comic.phone.bookreader.worker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.flowtags.FlowTagLayout;
import com.u17.commonui.flowtags.FlowTagClickListener;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.ApiUrls;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.bookread.workermodel.BookTag;
import com.u17.loader.entitys.bookread.workermodel.BookTagEntity;
import com.u17.loader.entitys.bookread.workermodel.BookTypeEntity;

import app.bookedit.paragraph.BookTagAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 书籍分类选择页
 */
public class BookTypeSelectFragment extends BaseFragment {

    /**
     * Argument key for a BookTypeEntity holding the tags chosen earlier; if it is absent,
     * getParcelable yields null and no preselection happens.
     */
    public static final String QUEST_DATA = "quest_data";

    private TextView nextView;//下一步
    private BookTagAdapter<BookTag> topAdapter;//作品分类标签adapter
    private BookTagAdapter<BookTag> bottomAdapter;//活动标签adapter
    private BookTypeEntity typeEntity;//标签数据实体类

    /**
     * Holds the category picks followed by the activity picks; both adapters and the returned
     * result get this same list object.
     */
    private List<BookTag> selectedTags;//所有选中数据
    private List<BookTag> selectedActiveTags;//选中活动
    /**
     * toggleTag refuses a fourth entry here; matchSelectedTags adds every match without a cap.
     */
    private List<BookTag> selectedTopTags;//作品分类选中
    private PageStateLayout pageStateLayout;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Called once from onViewCreated; the page stays in its loading state until the tag request
     * answers.
     */
    private void initView(View rootView){
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.initToolbar(toolbar,"分类", R.mipmap.ic_community_edit_back);
        baseActivity.getSupportActionBar().setElevation(0);
        nextView = (TextView) rootView.findViewById(R.id.tv_next);
        TextView tvActive = (TextView) rootView.findViewById(R.id.tv_active);
        FlowTagLayout topTagLayout = (FlowTagLayout) rootView.findViewById(R.id.type_flowTagLayout_top);
        FlowTagLayout bottomTagLayout = (FlowTagLayout) rootView.findViewById(R.id.type_flowTagLayout_bottom);
        nextView.setText("确定");
         pageStateLayout = (PageStateLayout) rootView.findViewById(R.id.pageStateLayout);
        topAdapter = new BookTagAdapter<BookTag>(getActivity());
        topTagLayout.setAdapter(topAdapter);
        pageStateLayout.showLoading();
        Bundle bundle = getArguments();
        // Declared final so the load callback can read it; null when no earlier selection was
        // passed.
        final BookTypeEntity requestTypeEntity = bundle.getParcelable(QUEST_DATA);
        String url = ApiUrls.getBookTagsUrl(getActivity());
        ResponseLoaderFactory.createLoader(getContext(), url, BookTypeEntity.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<BookTypeEntity>() {
            @Override
            public void onSuccess(BookTypeEntity o) {
                // The response can arrive after the fragment is detached or while the activity is
                // finishing; the views are left untouched then.
                if(getActivity() == null || getActivity().isFinishing() || !isAdded()){
                    return;
                }
                BookTypeEntity bookTypeEntity = o;
                if(bookTypeEntity != null){
                    typeEntity = bookTypeEntity;
                    // The selection lists are created here, so the click handlers and the confirm
                    // button only work once this response has been handled.
                    selectedTags = new ArrayList<>();
                    selectedActiveTags = new ArrayList<>();
                    selectedTopTags = new ArrayList<>();
                    // Matching is by tag_id and stores the response's own BookTag objects, the
                    // same instances the click handlers fetch by position, so toggleTag's contains
                    // and remove calls find them.
                    if(requestTypeEntity != null && requestTypeEntity.tags != null && requestTypeEntity.tags.list.size() >0){
                        //将传入的已选标签与返回数据进行匹配
                        matchSelectedTags(bookTypeEntity,requestTypeEntity.tags.list);
                    }
                    // A missing category group gives the adapter an empty list instead of null.
                    topAdapter.setItems(bookTypeEntity.tags != null ? bookTypeEntity.tags.list : new ArrayList<BookTag>());
                    topAdapter.setTags(selectedTags);
                    BookTagEntity activeTags = bookTypeEntity.active_tags;
                    // The activity section shows only when active_tags exists with a non-empty
                    // title; otherwise the header and layout are hidden and bottomAdapter stays
                    // unset.
                    if (activeTags != null && !TextUtils.isEmpty(activeTags.title)) {
                        tvActive.setVisibility(View.VISIBLE);
                        bottomTagLayout.setVisibility(View.VISIBLE);
                        tvActive.setText(activeTags.title);
                        bottomAdapter = new BookTagAdapter<>(getActivity());
                        bottomTagLayout.setAdapter(bottomAdapter);
                        bottomAdapter.setItems(activeTags.list);
                        // Both adapters receive the one combined selection list.
                        bottomAdapter.setTags(selectedTags);
                    } else {
                        tvActive.setVisibility(View.GONE);
                        bottomTagLayout.setVisibility(View.GONE);
                    }
                    // Preselected tags can already enable the confirm button here.
                    updateNextButton();
                    pageStateLayout.showContent();
                }
            }

            @Override
            public void onError(int code, String message) {
                // On failure the page leaves the loading state and shows the error with its text.
                pageStateLayout.showErrorMessage(message);
            }
        },"getTag",false);

        topTagLayout.setOnTagClickListener(new FlowTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                // position indexes the list passed to topAdapter, so the tapped view maps to the
                // BookTag it shows.
                List<BookTag> dataList = typeEntity.tags.list;
                toggleTag(dataList.get(position), true);
            }
        });

        bottomTagLayout.setOnTagClickListener(new FlowTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                // position indexes active_tags.list, the list passed to bottomAdapter.
                List<BookTag> dataList = typeEntity.active_tags.list;
                toggleTag(dataList.get(position), false);
            }
        });
        //下一步
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedTags is null until the load succeeds, so a tap before then does nothing.
                if (selectedTags != null) {
                    //有选择其他标签，没有选择分类
                    if (selectedTags.size() > 0 && selectedTopTags.size() == 0) {
                        showToast("至少选择1个作品分类");
                        return;
                    }
                    Intent intent = new Intent();
                    // The result goes under the key "request_data", not QUEST_DATA.
                    intent.putExtra("request_data",buildResultEntity());
                    if(getActivity() != null && !getActivity().isFinishing()){
                        getActivity().setResult(Activity.RESULT_OK,intent);
                        getActivity().finish();
                    }
                }
            }
        });
    }
    /**
     * 将已选标签与作品分类及活动标签进行匹对
     */
    private void matchSelectedTags(BookTypeEntity responseTypeEntity,List<BookTag> selectedTopBookTagList){
        // Copies each response group into a local list, skipping a group that is missing, then
        // compares every response tag with every requested tag by tag_id. Each match goes into its
        // group list and into selectedTags, with categories first; a requested id that appears
        // twice adds the same tag twice.
        List<BookTag> topBookTagList = new ArrayList<>();
        List<BookTag> bottomBookTagList = new ArrayList<>();
        if(responseTypeEntity.tags != null){
            topBookTagList.addAll(responseTypeEntity.tags.list);
        }
        if(responseTypeEntity.active_tags != null){
            bottomBookTagList.addAll(responseTypeEntity.active_tags.list);
        }
        for(BookTag responseMainTag : topBookTagList){
            for(BookTag requestSelectedTopTag : selectedTopBookTagList){
                if(responseMainTag.tag_id.equals(requestSelectedTopTag.tag_id)){
                    selectedTopTags.add(responseMainTag);
                    selectedTags.add(responseMainTag);
                }
            }
        }
        // Activity tags are checked against the same requested list, because the caller passes
        // categories and activities together in one list, which is how buildResultEntity returns
        // them.
        for(BookTag responseBottomTag : bottomBookTagList){
            for(BookTag requestSelectedTopTag : selectedTopBookTagList){
                if(responseBottomTag.tag_id.equals(requestSelectedTopTag.tag_id)){
                    selectedActiveTags.add(responseBottomTag);
                    selectedTags.add(responseBottomTag);
                }
            }
        }
    }

    /**
     *  选择我们需要的标签
     *  true 作品分类
     *  false 活动
     * @param bookTag
     */
    private void toggleTag(BookTag bookTag,boolean isMainTags) {
        // Tapping a selected tag removes it; tapping an unselected one adds it unless the group is
        // full. Categories allow three (at size 3 the check 3 > 2 refuses) and activities allow
        // two (at size 2 the check 2 > 1 refuses). Either way, selectedTags is rebuilt afterwards.
        if (isMainTags) {
            //作品分类标签点击
            if (selectedTopTags.contains(bookTag)) {
                //取消已选择标签
                selectedTopTags.remove(bookTag);
            } else {
                if (selectedTopTags.size() > 2) {
                    showToast("作品分类不能超过3个");
                } else {
                    //选中新标签
                    selectedTopTags.add(bookTag);
                }
            }
        } else {
            //活动标签点击
            if (selectedActiveTags.contains(bookTag)) {
                //取消已选中标签
                selectedActiveTags.remove(bookTag);
            } else {
                if (selectedActiveTags.size() > 1) {
                    showToast("只能同时参加2个活动");
                } else {
                    //选择活动标签
                    selectedActiveTags.add(bookTag);
                }
            }
        }
        //将新选择数据全部加到selectedTags集合
        selectedTags.clear();
        // Refilling the existing list keeps the object the adapters were given, rather than
        // assigning a new one.
        selectedTags.addAll(selectedTopTags);
        selectedTags.addAll(selectedActiveTags);

        // Only the adapter of the tapped group gets the updated selection.
        if (isMainTags) {
            topAdapter.setTags(selectedTags);
        } else {
            bottomAdapter.setTags(selectedTags);
        }
        updateNextButton();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the views are looked up in onViewCreated.
        return  inflater.inflate(R.layout.fragment_book_type_select,container,false);
    }


    /**
     * @description: 构造返回数据实包类
     */
    private BookTypeEntity buildResultEntity(){
        BookTypeEntity resultTypeEntity = new BookTypeEntity();
        BookTagEntity bookTagEntity = new BookTagEntity();
        // The result carries only tags, and its list is selectedTags itself.
        bookTagEntity.list = selectedTags;
        resultTypeEntity.tags = bookTagEntity;
        return resultTypeEntity;
    }

    private void updateNextButton() {
        // The button is enabled exactly when at least one tag is selected; the isEnabled checks
        // skip color and state changes that are already in place.
        if (selectedTags.size() > 0) {
            //允许进入下一步
            if (!nextView.isEnabled()) {
                nextView.setTextColor(ContextCompat.getColor(context, R.color.toolbarColor));
                nextView.setEnabled(true);
            }
        } else {
            //禁止进入下一步
            if (nextView.isEnabled()) {
                nextView.setTextColor(ContextCompat.getColor(context, R.color.color_BBBBBB));
                nextView.setEnabled(false);
            }
        }
    }
}
