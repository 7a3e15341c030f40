/*
 * Extra login options as parallel arrays, null until set; LoginDialog prepends them to its own
 * options.
 */
package com.u17.comic.phone;

public class LoginOptions {
    public static String[] LOGIN_LABELS;
    public static int[] LOGIN_ICONS;
    public static int[] LOGIN_IDS;
}
