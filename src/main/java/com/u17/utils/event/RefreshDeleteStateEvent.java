/*
 * Pairs a page type (one of the four PAGE_TYPE constants) with a delete-mode action (one of the
 * five TYPE constants); both fields are public and mutable.
 */
package com.u17.utils.event;

public class RefreshDeleteStateEvent {
    public int actionType;
    public int pageType;
    public static final int FAVOURITE_PAGE_TYPE = 0;
    public static final int BOOK_LIST_PAGE_TYPE = 1;
    public static final int READ_RECORD_PAGE_TYPE = 2;
    public static final int COMIC_TASK_MANAGE_PAGE_TYPE = 3;

    public static final int TYPE_PREPARE_DELETE_STATE = 1;
    public static final int TYPE_ALL_SELECT = 2;
    public static final int TYPE_CANCEL_ALL_SELECT = 3;
    public static final int TYPE_DELETE_OPREATION = 4;
    public static final int TYPE_EXIT_DELETE_STATE = 5;

    /**
     * Takes pageType first and actionType second, the reverse of the field order above.
     */
    public RefreshDeleteStateEvent(int pageType, int actionType){
        this.actionType = actionType;
        this.pageType = pageType;
    }
}
