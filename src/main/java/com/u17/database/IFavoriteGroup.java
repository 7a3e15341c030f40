/*
 * Favorite group entity exposing its int id and name.
 */
package com.u17.database;

/**
 * 目录Item
 */
public interface IFavoriteGroup extends IDatabaseInfo{

    int getId();

    String getGroupName();
}
