/*
 * Lists comic update notices under a titled toolbar, with a hint that opens a help page and a
 * cancel action on each item. U17ToolBarRecyclerFragment is given the request URL, the
 * ComicNoticeReturnData class and a NoticeAdapter. When the adapter reports a cancel through
 * onCancelNotice, a cancel request is sent. On success the matching entry is removed from the
 * adapter's list, and the empty page is shown once none remain.
 */
package com.u17.comic.phone.fragments;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.adapter.NoticeAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.ComicNoticeEntity;
import com.u17.loader.entitys.ComicNoticeReturnData;

import java.util.List;

public class ComicNoticeListFragment
        extends U17ToolBarRecyclerFragment
        implements NoticeAdapter.NoticeCancelListener
{


    @Override
    protected HeaderFooterAdapter createAdapter()
    {
        return createNoticeAdapter();
    }

    @Override
    protected void initViews(View rootView)
    {
        super.initViews(rootView);

        TextView tvNotice = (TextView) rootView.findViewById(R.id.tv_notice);
        SpannableString spannableString = new SpannableString("请确保已经在设置中开启接收通知，点击查看如何设置");
        // The span covers characters 18 and 19 of the 24-character hint, since the end offset is
        // exclusive, and colors that phrase with the accent color. Changing the text means moving
        // these offsets.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)),
                18, 20,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNotice.setText(spannableString);
        tvNotice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                // Opens the help page in an in-app web activity whose toolbar title matches this
                // screen's title.
                U17HtmlActivity.startWithToolbar(getActivity(), "http://www.comic-site.example/zt/comic_recommend.php?project_id=10", "漫画更新提醒");
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout request)
    {
        // After the base refresh runs, load-more is turned off on the refresh layout even though
        // isLoadMoreEnabled returns true.
        super.onRefresh(request);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected String getRequestUrl()
    {
        return ApiUrls.getComicNoticeListUrl(getActivity());
    }

    @Override
    protected String getTitle()
    {
        return "漫画更新提醒";
    }

    @Override
    protected Class<ComicNoticeReturnData> getDataClass()
    {
        return ComicNoticeReturnData.class;
    }

    protected NoticeAdapter createNoticeAdapter()
    {
        return new NoticeAdapter(getActivity(), this);
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_comic_notice;
    }

    @Override
    protected int getPageStateLayoutId()
    {
        return R.id.id_pageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId()
    {
        return R.id.id_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId()
    {
        return R.id.id_recyclerView;
    }

    @Override
    protected boolean isLoadMoreEnabled()
    {
        return true;
    }

    @Override
    protected boolean isRefreshEnabled()
    {
        return true;
    }

    @Override
    protected int getToolbarId()
    {
        return R.id.id_toolbar;
    }

    @Override
    public void onCancelNotice(final int comicId)
    {
        // comicId is final because the anonymous callback uses it to find the entry to remove.
        String url = ApiUrls.getCancelComicNoticeUrl(getActivity(), comicId);
        ResponseLoaderFactory.createLoader(getActivity(), url, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>()
                {
                    @Override
                    public void onSuccess(Object result)
                    {
                        // A response can arrive after the fragment has left its activity; using
                        // views or the activity then would fail, so the callback quits.
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded())  {
                            return;
                        }
                        showToast("取消成功");
                        // The cast holds because createAdapter returns the NoticeAdapter built by
                        // createNoticeAdapter.
                        NoticeAdapter noticeAdapter = (NoticeAdapter) getAdapter();
                        if (noticeAdapter != null) {
                            List<ComicNoticeEntity> entityList = noticeAdapter.getDataList();
                            if (!CommonUtil.isEmptyList(entityList)) {
                                // break follows the removal directly, so the for-each iterator
                                // never advances again and no ConcurrentModificationException
                                // arises. Only the first entry with that comic id is removed.
                                for (ComicNoticeEntity entity : entityList) {
                                    if (comicId == entity.getComic_id()) {
                                        entityList.remove(entity);
                                        // No position was tracked during the search, so the whole
                                        // list is redrawn.
                                        noticeAdapter.notifyDataSetChanged();
                                        if (CommonUtil.isEmptyList(entityList)) {
                                            //空列表
                                            pageStateLayout.showEmpty();
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(int code, String message)
                    {
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded())  {
                            return;
                        }
                        showToast("取消失败，" + message);
                    }
                }, getClass().getSimpleName());
    }
}
