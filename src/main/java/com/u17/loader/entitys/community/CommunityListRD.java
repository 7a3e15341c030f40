/*
 * Holds one page of community list results along with fields that different list responses fill:
 * navigation tabs and a default tab, topic search totals, user search results, share data and
 * counters. As a RecyclerViewReturnData it offers communityList as the page's list, hasMore as the
 * continuation flag, and a current page number derived from nextPage. Every field is private and
 * reached through its getter and setter.
 */
package com.u17.loader.entitys.community;

import com.u17.loader.entitys.RecyclerViewReturnData;

import java.util.List;

public class CommunityListRD extends RecyclerViewReturnData<CommunityListResultItem> {

    private List<CommunityListResultItem> communityList;
    private List<NavListEntity> navList;
    /**
     * The field name starts with a capital D; setDefaultNav can assign it without this. because
     * its parameter is spelled defaultNav.
     */
    private DefaultNavEntity DefaultNav;
    private String nickname;
    /**
     * 搜索话题返回字段
     */
    private int tag_total;
    private String tag_name;
    private boolean hasMore;
    private int nextPage;
    private int communityTotal;
    private ShareEntity share;
    /**
     * totalNum and communityTotal are separate counters with their own accessors; neither one
     * feeds hasMore or getDataPage.
     */
    private int totalNum;

    /**
     * 搜索用户返回字段
     */
    private List<CommunityListResultItem> user_list;
    private int follow_total;


    public int getFollow_total() {
        return follow_total;
    }

    public void setFollow_total(int follow_total) {
        this.follow_total = follow_total;
    }

    public List<CommunityListResultItem> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<CommunityListResultItem> user_list) {
        this.user_list = user_list;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    private List<CommunityListResultItem> searchData;

    public List<CommunityListResultItem> getSearchData() {
        return searchData;
    }

    public void setSearchData(List<CommunityListResultItem> searchData) {
        this.searchData = searchData;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getTag_total() {
        return tag_total;
    }

    public void setTag_total(int tag_total) {
        this.tag_total = tag_total;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public List<CommunityListResultItem> getCommunityList() {
        return communityList;
    }

    public void setCommunityList(List<CommunityListResultItem> communityList) {
        this.communityList = communityList;
    }

    public List<NavListEntity> getNavList() {
        return navList;
    }

    public void setNavList(List<NavListEntity> navList) {
        this.navList = navList;
    }

    public DefaultNavEntity getDefaultNav() {
        return DefaultNav;
    }

    public void setDefaultNav(DefaultNavEntity defaultNav) {
        DefaultNav = defaultNav;
    }


    /**
     * Prints only the list, navigation, nickname, topic and paging fields; searchData, user_list,
     * the totals and share are left out.
     */
    @Override
    public String toString() {
        return "CommunityListRD{" +
                "communityList=" + communityList +
                ", navList=" + navList +
                ", DefaultNav=" + DefaultNav +
                ", nickname='" + nickname + '\'' +
                ", tag_total=" + tag_total +
                ", tag_name='" + tag_name + '\'' +
                ", hasMore=" + hasMore +
                ", nextPage=" + nextPage +
                '}';
    }

    /**
     * Returns the same field as isHasMore.
     */
    @Override
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Turns the next page into the current one: nextPage 3 gives 2 and nextPage 1 gives 0. Zero or
     * negative values pass through unchanged, so 0 gives 0 and -1 gives -1.
     */
    @Override
    public int getDataPage() {
        return nextPage>0?nextPage-1:nextPage;

    }

    /**
     * Goes through getCommunityList, so it returns communityList and not searchData or user_list,
     * even for search responses.
     */
    @Override
    public List<CommunityListResultItem> getList() {
        return getCommunityList();
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    public int getCommunityTotal() {
        return communityTotal;
    }

    public void setCommunityTotal(int communityTotal) {
        this.communityTotal = communityTotal;
    }
}
