/*
 * Plain mutable holder of a width and height in pixels; the fields are public and the getters just
 * read them.
 */
package com.u17.utils;

/**
 * 屏幕（或视口）的宽高，单位像素。
 */
public class ScreenSize {

    public int width;
    public int height;

    public ScreenSize() {
    }

    public ScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // For example, width 1080 and height 1920 print as "1080x1920".
        return width + "x" + height;
    }
}
