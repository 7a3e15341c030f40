/*
 * Plain holder for a comment count and a list of comment items.
 */
package com.u17.loader.entitys;

import java.util.List;

public class ComicDetailComment {
    public int commentCount;
    public List<ComicDetailCommentItem> commentList;


}
