/*
 * Shows a read-only preview of a community post that arrives as a CommunityUpload under the
 * "CommunityData" argument. It copies the upload's title and content list into a
 * CommunityDetailEntity, which the shared detail adapter renders. A "next" button is hidden when
 * the title is empty or when every content item has empty text. Otherwise, tapping the button
 * opens CommunityActivity with the same upload under request code 17. When that screen returns,
 * onActivityResult forwards an OK result to the hosting activity and then finishes it.
 */
package com.u17.comic.phone.community.communityrelease;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.loader.entitys.community.CommunityDetailEntity;
import com.u17.loader.entitys.community.CommunityUpload;
import com.u17.loader.entitys.community.ContentList;

import community.CommunityDetailAdapter;

/**
 * description:社区预览页
 */
public class CommunityReleasePreview extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community_release_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the inflated view is available; everything on this page is wired in
        // initViews.
        this.initViews(view);
    }

    private void initViews(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.commnity_tool_bar);
        // The host is cast to BaseActivity, so this fragment can only be placed inside one.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.initToolbar(toolbar, "预览", R.mipmap.ic_community_edit_back);
        baseActivity.getSupportActionBar().setElevation(0);
        RecyclerView detailRecyclerView = (RecyclerView) view.findViewById(R.id.rv_community_detail);
        final TextView textView = (TextView) view.findViewById(R.id.tv_next);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.toolbarColor));
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is attached while still empty; setDetailEntity fills it later, once the
        // upload has been read.
        final CommunityDetailAdapter adapter = new CommunityDetailAdapter(getContext(), 1);
        detailRecyclerView.setAdapter(adapter);
        // getArguments() must be non-null here. A missing "CommunityData" yields null, which
        // leaves the list empty and the button with no click handler.
        final CommunityUpload upload = getArguments().getParcelable("CommunityData");
        if (upload != null) {
            //预览页面与详情页面使用同一个实体类
            CommunityDetailEntity entity = new CommunityDetailEntity();
            // The title must be non-null, because isEmpty is called on it directly below.
            entity.title = upload.getTitle();
            entity.contentList = upload.getContent_list();
            //title为空时隐藏提交按钮
            if (entity.title.isEmpty()) {
                textView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(textView, View.GONE);
            } else {
                //content_list里的内容都为空时隐藏提交按钮
                boolean isContentListEmpty = true;
                // One non-empty item is enough to keep the button, and later items cannot set the
                // flag back. For example, items with content "", null and "hi" leave
                // isContentListEmpty false. The list itself must be non-null; null entries are
                // skipped.
                for (ContentList contentItem : entity.contentList) {
                    if (contentItem!=null &&!TextUtils.isEmpty(contentItem.getContent())) {
                        isContentListEmpty = false;
                    }
                }
                if (isContentListEmpty) {
                    textView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(textView, View.GONE);
                }
            }
            // The entity is rendered whether or not the button was hidden, so an empty post still
            // previews.
            adapter.setDetailEntity(entity);

            // The listener is attached even when the button is GONE, so it only fires while the
            // button is visible.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    Bundle bundle = new Bundle();
                    // The original upload is passed on under the same key this page read it from,
                    // so the next screen gets identical data.
                    bundle.putParcelable("CommunityData", upload);
                    Intent intent_edit = new Intent(getActivity(), com.u17.comic.phone.community.common.CommunityActivity.class);
                    intent_edit.putExtra("view_target", 3);
                    intent_edit.putExtras(bundle);
                    // The request code must match the 17 that onActivityResult checks; any other
                    // code would make this page ignore the result.
                    startActivityForResult(intent_edit, 17);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This page closes whenever the publish page (request 17) does, also after a publish.
        // Only an OK result is passed back. data is assumed non-null then, and the extra goes
        // back unchanged under the same key.
        if (17 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                //将发布页返回的数据回传给上一个界面
                Intent intent = new Intent();
                intent.putExtra("CommunityData", (Parcelable) data.getParcelableExtra("CommunityData"));
                // This guards against a host that is already gone or finishing by the time the
                // result arrives.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }
}
