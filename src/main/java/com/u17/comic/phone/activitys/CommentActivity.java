package com.u17.comic.phone.activitys;

/**
 * 评论页（页面序号15）：带 comic_detail_skip_type 等参数打开，与 ComicDetailSkipActivity 相同，
 * 按参数显示评论列表或评论详情。
 */
public class CommentActivity extends ComicDetailSkipActivity {
}
