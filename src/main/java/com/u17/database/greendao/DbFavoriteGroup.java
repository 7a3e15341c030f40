package com.u17.database.greendao;

/**
 * 收藏分组
 */
/**
 * Entity mapped to table DB_FAVORITE_GROUP.
 */
public class DbFavoriteGroup {

    /** 分组id */
    private Long id;
    private String groupName;

    public DbFavoriteGroup() {
    }

    public DbFavoriteGroup(Long id) {
        this.id = id;
    }

    public DbFavoriteGroup(Long id, String groupName) {
        this.id = id;
        this.groupName = groupName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

}
