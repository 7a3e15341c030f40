/*
 * Kinds of content a config describes, one per creator class.
 */
package com.u17.comic.phone.community.viewcreator;

/**
 * 内容类型
 */
public enum ViewCreatorType {
    TEXT, IMAGE, EDITTEXT, IMAGEPICKER, U17DRAWEEVIEW
}
