/*
 * A mutable pair of ints with public fields, both 0 after the no-arg constructor; (3, 4) prints as
 * "(3,4)".
 */
package com.u17.core.util;

/**
 * 整数二维向量，多用作宽高。
 */
public final class Vector2Int {

    public int width;

    public int height;

    public Vector2Int() {
        super();
    }

    public Vector2Int(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void set(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "(" + width + "," + height + ")";
    }
}
