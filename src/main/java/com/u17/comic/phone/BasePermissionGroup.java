/*
 * Empty abstract PermissionProvider base; subclasses such as StoragePhonePermissions supply
 * getPermissions.
 */
package com.u17.comic.phone;

import u17.basesplitcore.PermissionProvider;

public abstract class BasePermissionGroup implements PermissionProvider{
}
