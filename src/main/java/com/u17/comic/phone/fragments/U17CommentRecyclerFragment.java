/*
 * Base class for comment lists that page by cursor: the request carries the id of the last comment
 * loaded and a reply id. Refresh clears the cursor. Each response's hasMore flag decides whether
 * the cursor is sent next time, and checkPage accepts every response. Reply lists use the cursor
 * URL only on page 1 and fall back to the base page URL after that.
 */
package com.u17.comic.phone.fragments;

import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.loader.entitys.RecyclerViewReturnData;

public abstract class U17CommentRecyclerFragment<D, RD extends RecyclerViewReturnData<D>, H extends RecyclerView.ViewHolder, A extends HeaderFooterAdapter<D, H>>
        extends U17ToolBarRecyclerFragment<D, RD, H, A>
{
    protected String replyId = "";
    protected String lastCommentId = "";
    protected int page = 1;
    protected boolean isReply = false;
    public static final int REQUEST_CODE_LOGIN = -1099;
    public static final int NO_ID = -1;

    @Override
    protected void startRefresh(RefreshLayout refreshLayout)
    {
        // Clearing the cursor before the base refresh makes the request start again from the
        // newest comments.
        lastCommentId = "";
        super.startRefresh(refreshLayout);
    }


    @Override
    protected String buildPageUrl(String requestUrl)
    {
        if ((isReply && page == 1)
                || !isReply)
        {
            String mLastCommentId = "";
            // The cursor is sent only while the last response reported more data; otherwise an
            // empty id is sent.
            if (lastCommentId != null && hasMore)
            {
                mLastCommentId = lastCommentId;
            }
            String mReplyId = replyId == null ? "" : replyId;
            String url = ApiUrls.buildUrl(requestUrl,
                    "last_comment_id", mLastCommentId, "message_reply_id", mReplyId);
            return url;
        }
        return super.buildPageUrl(requestUrl);
    }

    @Override
    protected void onDataPrepared()
    {
        hasMore = returnData.hasMore();
        if (hasMore)
        {
            if (currentPage < 1)
            {
                currentPage = 0;
            }
        }
    }

    @Override
    protected boolean checkPage(RD data)
    {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled()
    {
        return true;
    }
}
