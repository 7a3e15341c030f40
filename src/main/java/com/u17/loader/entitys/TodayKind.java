/*
 * Read-only holder for an update-status label: its text, its color and its border color, all kept
 * as strings.
 */
package com.u17.loader.entitys;

/**
 * <pre>
 *     desc   : 更新状态type（颜色、文字等）
 * </pre>
 */

public class TodayKind {
    private String kindStr;
    private String kindColor;
    private String kindBorderColor;

    public TodayKind() {
    }

    public String getKindStr() {
        return kindStr;
    }

    public String getKindColor() {
        return kindColor;
    }

    public String getKindBorderColor() {
        return kindBorderColor;
    }
}
