/*
 * Mutable integer pair with public x and y; set overwrites both fields in one call.
 */
package com.u17.utils;

/**
 * 整数二维向量，x 为宽，y 为高
 */
public class Vector2Int {

    public int x;

    public int y;

    public Vector2Int() {
    }

    public Vector2Int(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        // For example, x 3 and y 4 print as "(3,4)".
        return "(" + x + "," + y + ")";
    }
}
