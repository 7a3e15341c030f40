/*
 * Names of custom permissions used for push messaging, each prefixed with the application package
 * name.
 */
package com.u17.comic.phone;

public final class PushPermissions {

    /**
     * Plain string constants; nothing here declares or checks these permissions.
     */
    public static final class PushPermissionNames{
        public static final String MIPUSH_RECEIVE = "com.u17.comic.phone.permission.MIPUSH_RECEIVE";
        public static final String C2D_MESSAGE = "com.u17.comic.phone.permission.C2D_MESSAGE";
        public static final String PUSH_MESSAGE = "com.u17.comic.phone.push.permission.MESSAGE";
        public static final String PROCESS_PUSH_MSG = "com.u17.comic.phone.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.u17.comic.phone.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.u17.comic.phone.permission.PUSH_WRITE_PROVIDER";
        public static final String JPUSH_MESSAGE = "com.u17.comic.phone.permission.JPUSH_MESSAGE";
    }
}
