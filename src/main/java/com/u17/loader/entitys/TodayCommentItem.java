/*
 * One comment row with raw and filtered text, the user group value, the avatar URL and a flag for
 * the viewer's own comments or likes. The four-argument constructor builds a row locally without
 * content, which stays null.
 */
package com.u17.loader.entitys;

/**
 * <pre>
 *     desc   : 评论列表item
 * </pre>
 */
public class TodayCommentItem {

    //是否是自己的评论、自己点的赞
    public boolean isOneself = false;

    public TodayCommentItem() {

    }

    /**
     * content is not set here, so toString prints it as null for rows built this way.
     */
    public TodayCommentItem(String content_filter, int group_user, String face, boolean isOneself) {
        this.content_filter = content_filter;
        this.group_user = group_user;
        this.face = face;
        this.isOneself = isOneself;
    }

    //内容
    public String content;
    //内容(评论内容过滤) 用于显示内容
    public String content_filter;
    //标识用户身份 (i)
    public int group_user;
    //头像url (I)
    public String face;


    @Override
    public String toString() {
        return "TodayCommentItem{" +
                "content='" + content + '\'' +
                ", content_filter='" + content_filter + '\'' +
                ", group_user=" + group_user +
                ", face='" + face + '\'' +
                '}';
    }
}
