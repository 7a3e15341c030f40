/*
 * Plain holder for one favorite group: a Long groupId, which is the table's key, and a groupName.
 */
package com.u17.database.greendao;

/**
 * 收藏分组
 */
/**
 * Entity mapped to table DB_FAVORITE_GROUP.
 */
public class DbFavoriteGroup {

    /** 分组id */
    private Long groupId;
    private String groupName;

    public DbFavoriteGroup() {
    }

    public DbFavoriteGroup(Long groupId) {
        this.groupId = groupId;
    }

    /**
     * Parameter order is GROUP_ID then GROUP_NAME, the order in which
     * DbFavoriteGroupDao.readEntity passes the column values.
     */
    public DbFavoriteGroup(Long groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

}
