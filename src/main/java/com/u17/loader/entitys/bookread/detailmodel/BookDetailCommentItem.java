/*
 * Wraps the list of comments in a book-detail block; commentList is null unless it is filled.
 */
package com.u17.loader.entitys.bookread.detailmodel;

import java.util.List;

public class BookDetailCommentItem {
    public List<BookDetailCommentListItem> commentList;
}
