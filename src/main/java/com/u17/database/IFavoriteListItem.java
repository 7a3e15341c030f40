/*
 * Declares no members of its own and only extends IDatabaseInfo.
 */
package com.u17.database;

public interface IFavoriteListItem extends IDatabaseInfo{
}
