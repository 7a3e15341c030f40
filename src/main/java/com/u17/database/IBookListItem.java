package com.u17.database;

/**
 * 书单Item
 *
 */
public interface IBookListItem extends IDatabaseInfo{

}
