package com.u17.loader.imageloader;

/**
 *
 * Thrown when no SD card is inserted.
 *
 */
public class U17NoSDCardException extends Exception {
    private static final long serialVersionUID = 7551108646641161120L;

    /**
     * Always returns the same fixed text.
     */
    @Override
    public String getMessage() {
        return "没有插入SD卡";
    }
}
