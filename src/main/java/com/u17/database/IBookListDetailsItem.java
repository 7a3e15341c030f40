package com.u17.database;

/**
 * 分组对应的详情(在groupId对应的组里面的Item)
 *
 */
public interface IBookListDetailsItem extends IDatabaseInfo{
}
