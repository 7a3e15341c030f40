package com.u17.loader.entitys;

import java.util.List;

/**
 * <pre>
 *     desc   :  评论列表返回数据
 * </pre>
 */

public class TodayCommentData  {
    //评论总数
    public int commentCount;
    //总页数 (I)
    public int pageCount;
    //是否还有下页 (I)
    public boolean hasMore;
    //当前页 (I)
    public int page;
    //评论数据list (A)
    public List<TodayCommentItem> commentList;


    /**
     * The list entries print through TodayCommentItem.toString, which leaves out isOneself.
     */
    @Override
    public String toString() {
        return "TodayCommentData{" +
                "commentCount=" + commentCount +
                ", pageCount=" + pageCount +
                ", hasMore=" + hasMore +
                ", page=" + page +
                ", commentList=" + commentList +
                '}';
    }
}
