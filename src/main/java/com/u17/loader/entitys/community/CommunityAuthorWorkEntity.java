/*
 * Plain public-field holder for one author work: cover, id, name and type.
 */
package com.u17.loader.entitys.community;

/**
 * desc   : 社区话题作者作品实体
 */
public class CommunityAuthorWorkEntity {

    public String cover;
    public int id;
    public String name;
    public int type;

}
