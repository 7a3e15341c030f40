/*
 * Lets the user send feedback made of free text plus optional category tags. Once the view exists,
 * it sets up a toolbar whose right-hand text submits, and a flow layout whose tags are loaded from
 * the server into a FeedBackTagAdapter. Each selection change replaces selectedTagIds with the
 * positions the layout reports. submitFeedback refuses to send when both the text and the
 * selection are empty. Otherwise it posts the text and the selected tags' category ids joined by
 * commas, and on success shows a toast and goes back after 300 ms. Both requests carry tags so
 * that onDestroy can cancel them on the shared request queue.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.adapters.TagAdapter;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.flowtags.FlowTagLayout;
import com.u17.commonui.flowtags.OnTagSelectListener;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.ClassifyFeedBackItem;
import com.u17.loader.entitys.ClassifyFeedBackReturnData;
import com.u17.loader.entitys.GetTagBase;
import com.u17.utils.VolleySingleton;

import java.util.HashMap;
import java.util.List;

/**
 * 意见反馈
 */
public class ClassifyFeedBackFragment extends BaseFragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the window opens, even though the screen has a text
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_classify_feed_back, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * contentEdit and tagAdapter are assigned here and submitFeedback reads both, so submitting
     * relies on this having run first.
     */
    private void initViews(View view){
        setupToolbar(view);
        contentEdit = (EditText) view.findViewById(R.id.fragment_classify_feed_back_edit);
        setupTagLayout(view);
    }

    private EditText contentEdit;
    private FeedBackTagAdapter<ClassifyFeedBackItem> tagAdapter;
    /**
     * Positions in the adapter's item list, not category ids; null until the first selection.
     */
    private List<Integer> selectedTagIds;//选中标签的位置

    private void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        // Without a toolbar in the layout there is no way to submit, since its right-hand text is
        // the only caller of submitFeedback.
        if(toolbar != null){
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationIcon(R.mipmap.icon_back);
                TextView toTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
                TextView toRight = (TextView) toolbar.findViewById(R.id.toolbar_subTitle);
                toTitle.setText("");
                toRight.setText("");
                toRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitFeedback();
                    }
                });
            }
        }

    }

    private void setupTagLayout(View view) {
        FlowTagLayout mFlowTagLayout = (FlowTagLayout) view.findViewById(R.id.fragment_classify_feed_back_flowTagLayout);
        mFlowTagLayout.setTagCheckedMode(2);
        // setMotionEventSplittingEnabled exists only from API 11, so older devices skip the call.
        // With splitting off, a second finger is not sent to a different tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mFlowTagLayout.setMotionEventSplittingEnabled(false);
        }
        tagAdapter = new FeedBackTagAdapter<>(getActivity());
        mFlowTagLayout.setAdapter(tagAdapter);
        mFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onTagSelected(FlowTagLayout parent, List<Integer> selectedList) {
                // Each callback replaces the previous selection.
                ClassifyFeedBackFragment.this.selectedTagIds = selectedList;
            }
        });

        // Loading starts after the adapter is attached, so setItems in the callback has a target.
        loadTags();
    }

    private void loadTags() {

        String url = U17NetCfg.getFeedBackTagsUrl(getActivity());

        GsonVolleyLoaderFactory.createListLoader(getContext(), url, ClassifyFeedBackItem.class)
                .load(new GsonVolleyLoaderForList.GsonListLoaderCallback<ClassifyFeedBackItem>() {
                    @Override
                    public void onSuccess(List<ClassifyFeedBackItem> data) {
                        // The response can arrive after the fragment has left its activity; in
                        // that case the data is dropped.
                        if (ClassifyFeedBackFragment.this.getActivity() == null || ClassifyFeedBackFragment.this.getActivity().isFinishing()) {
                            return;
                        }
                        // A null or empty list leaves the adapter unchanged, and load errors are
                        // ignored, so the layout simply shows no tags.
                        if (!DataTypeUtils.isEmpty(data)) {
                            tagAdapter.setItems(data);
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                    }
                }, "classifyFeedbackTag");
    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        //检查输入内容
        if (DataTypeUtils.isEmpty(selectedTagIds) && DataTypeUtils.isEmpty(contentEdit.getText().toString())) {
            // Sending is refused only when the selection and the text are both empty; either one
            // alone is enough.
            showToast("反馈内容空空的，无法留下痕迹哦~");
            return;
        }

        String requestUrl = com.u17.configs.ApiUrls.getClassifyFeedbackUrl(getActivity());

        HashMap<String, String> params = new HashMap<>();
        // The text is sent even when it is empty, as long as tags were chosen.
        params.put("content", contentEdit.getText().toString());
        if (tagAdapter != null && !DataTypeUtils.isEmpty(selectedTagIds) && !DataTypeUtils.isEmpty(tagAdapter.getItems())) {
            int count = selectedTagIds.size();
            int total = tagAdapter.getItems().size();
            StringBuilder cateIds = new StringBuilder();
            for (int i = 0; i < count; i++) {
                Integer pos = selectedTagIds.get(i);
                // Positions outside the current item list are skipped, and so are null items.
                if (pos >= 0 && pos < total) {
                    ClassifyFeedBackItem item = tagAdapter.getItems().get(pos.intValue());
                    if (item != null) {
                        // Each id is followed by a comma, so ids 3 and 7 build "3,7,". The
                        // trailing comma is then removed, giving "3,7".
                        cateIds.append(item.getCateId() + ",");
                    }
                }
            }

            cateIds.deleteCharAt(cateIds.length() - 1);
            params.put("cateIds", cateIds.toString());
        }

        // Posts the params under the tag feedBackPost so that onDestroy can cancel the request.
        GsonVolleyLoaderFactory.createObjectLoader(getContext(), requestUrl, ClassifyFeedBackReturnData.class)
                .loadWithParams(new GsonVolleyLoaderForObject.GsonLoaderCallback<ClassifyFeedBackReturnData>() {

                    @Override
                    public void onSuccess(ClassifyFeedBackReturnData data) {
                        if (ClassifyFeedBackFragment.this.getActivity() == null || ClassifyFeedBackFragment.this.getActivity().isFinishing()) {
                            return;
                        }
                        showToast("");
                        // Goes back 300 ms after the toast, checking the activity again because it
                        // may have closed in the meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                getActivity().onBackPressed();
                            }
                        }, 300);
                    }

                    @Override
                    public void onError(int code, String error) {
                        if (ClassifyFeedBackFragment.this.getActivity() == null || ClassifyFeedBackFragment.this.getActivity().isFinishing()) {
                            return;
                        }

                        showToast("");
                    }
                }, "feedBackPost", null, params, false);
    }


    /**
     * Binds GetTagBase items through TagAdapter, supplying only the item layout and the id of the
     * text view that shows each tag.
     */
    private class FeedBackTagAdapter<T extends GetTagBase> extends TagAdapter<T> {

        public FeedBackTagAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.classify_feed_back_tag_item;
        }

        @Override
        public int getTextViewId() {
            return R.id.tv_tag;
        }
    }

    /**
     * Cancels both tagged requests on the shared queue so their responses are not delivered after
     * the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VolleySingleton.getInstance(U17AppCfg.getAppContext()).getRequestQueue().cancelAll("classifyFeedbackTag");
        VolleySingleton.getInstance(U17AppCfg.getAppContext()).getRequestQueue().cancelAll("feedBackPost");
    }
}
