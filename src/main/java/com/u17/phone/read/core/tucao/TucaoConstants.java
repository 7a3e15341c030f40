/*
 * Groups static final tuning values: page widths, text size, shadow and padding sizes, show, hide,
 * fade and refresh delays in milliseconds, cache and load timeouts, a byte limit for the cache,
 * feature flags and the HTTP 204 No Content status. The class holds no state and no methods, so
 * callers read the fields directly. Primitive constants like these are inlined by the Java
 * compiler, so a changed value reaches other classes only once those classes are recompiled.
 */
package com.u17.phone.read.core.tucao;

/**
 * No constructor is declared, so Java supplies a public no-argument one, and an instance carries
 * no data.
 */
public class TucaoConstants {

    /**
     * 最小分辨率
     */
    public static final int MIN_SCALE = 1;

    /**
     * 最小吐槽页宽
     */
    public static final int MIN_PAGE_WIDTH = 100;

    /**
     * 最大吐槽页宽
     */
    public static final int MAX_PAGE_WIDTH = 200;

    /**
     * 默认偏移量
     */
    public static final int DEFAULT_OFFSET = 0;

    /**
     * 每页最大数量
     */
    public static final int MAX_COUNT = 100;

    /**
     * 默认Index
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * 默认文字大小
     */
    public static final int DEFAULT_TEXT_SIZE = 14;

    /**
     * 阴影偏移量
     */
    public static final int SHADOW_OFFSET = 10;

    /**
     * 显示延迟
     */
    public static final int SHOW_DELAY_MS = 500;

    /**
     * 隐藏延迟
     */
    public static final int HIDE_DELAY_MS = 1000;

    /**
     * 换行高度
     */
    public static final int LINE_HEIGHT = 20;

    /**
     * 缓存超时时间
     */
    public static final int CACHE_TIMEOUT_MS = 5000;

    /**
     * 加载超时时间
     */
    public static final int LOAD_TIMEOUT_MS = 5000;

    /**
     * 文字距离y轴
     */
    public static final int TEXT_PADDING = 16;

    /**
     * 刷新间隔延迟
     */
    public static final long REFRESH_INTERVAL_MS = 1000;

    /**
     * 渐入间隔延迟
     */
    public static final long FADE_IN_MS = 1500;

    /**
     * 渐出间隔延迟
     */
    public static final long FADE_OUT_MS = 3000;

    /**
     * 滚动区域对中心点的偏移量
     */
    public static final int SCROLL_PADDING = 16;

    /**
     * 缓存上限
     */
    public static final int MAX_CACHE_BYTES = 100000000;

    /**
     * 是否启用阴影
     */
    public static final boolean ENABLE_SHADOW = true;

    /**
     * 是否启用渐变
     */
    public static final boolean ENABLE_FADE = true;

    /**
     * 无内容状态码
     */
    public static final int HTTP_NO_CONTENT = 204;
}
