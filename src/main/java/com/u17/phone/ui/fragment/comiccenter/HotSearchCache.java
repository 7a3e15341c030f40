/*
 * Holds one static, mutable list shared across the process; it starts empty, and filling or
 * clearing it happens elsewhere.
 */
package com.u17.phone.ui.fragment.comiccenter;

import com.u17.phone.model.HotTagItem;

import java.util.ArrayList;

/**
 * 热门搜索标签在进程内的缓存，搜索页之间共用
 */
public class HotSearchCache {

    public static final ArrayList<HotTagItem> hotTagItems = new ArrayList<HotTagItem>();
}
