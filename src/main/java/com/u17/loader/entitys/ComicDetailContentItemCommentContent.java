/*
 * Row with no data of its own, typed TYPE_COMMENT_DETAIL.
 */
package com.u17.loader.entitys;

public class ComicDetailContentItemCommentContent extends ComicDetailContentItem {
    public ComicDetailContentItemCommentContent() {
        setType(TYPE_COMMENT_DETAIL);
    }
}
