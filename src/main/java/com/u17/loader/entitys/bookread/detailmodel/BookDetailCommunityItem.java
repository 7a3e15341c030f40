/*
 * Community block of a book detail: a count stored alongside the entry list. The count is not
 * derived from the list's size.
 */
package com.u17.loader.entitys.bookread.detailmodel;

import com.u17.loader.entitys.community.CommunityListResultItem;

import java.util.List;

public class BookDetailCommunityItem {
    public int communityCount;
    public List<CommunityListResultItem> communityList;
}
