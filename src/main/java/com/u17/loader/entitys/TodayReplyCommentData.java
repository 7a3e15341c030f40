package com.u17.loader.entitys;

/**
 * <pre>
 *     desc   : 获取回复还是点击赞后成功的数据返回
 * </pre>
 */

public class TodayReplyCommentData {
}
