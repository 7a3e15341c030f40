/*
 * Callback contract for opening a screen, given a Context and a map of string parameters.
 */
package com.u17.utils;

import android.content.Context;

import java.util.Map;

/**
 * 按跳转参数打开一个页面（GoToHelper.HANDLERS 按跳转编号取用）。
 */
public interface IGoTo {

    void goTo(Context context, Map<String, String> params);
}
