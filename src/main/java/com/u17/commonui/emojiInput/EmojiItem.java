/*
 * Holds one emoji's URL, file name, display text and drawable resource id. One factory sets the
 * URL and file name as given; the other derives the file name from the URL and resolves the
 * drawable by reflection.
 */
package com.u17.commonui.emojiInput;

import com.u17.commonui.R;

import java.lang.reflect.Field;

public class EmojiItem {
    private String url;
    private String fileName;
    private String text;
    private int resourceId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static EmojiItem createWithFileName(String url, String fileName) {
        EmojiItem item = new EmojiItem();
        item.setUrl(url);
        item.setFileName(fileName);
        return item;
    }

    /**
     * 以本地资源构建Item
     */
    public static EmojiItem createFromResourceId(String url, int index) {
        EmojiItem item = new EmojiItem();
        item.setUrl(url);
        item.setFileName(url + ".png");
        int emoticonResId = 0;
        // Reads the static field named "f" plus the index on the mipmap resource class, so index
        // 57 reads f57 and URL [f57] gets file name [f57].png. Any failure, such as a missing
        // field, leaves the id at 0.
        try {
            Field field = R.mipmap.class.getDeclaredField("f" + index);
            emoticonResId = Integer.parseInt(field.get(null).toString());
        } catch (Exception e) {
        }
        item.setResourceId(emoticonResId);
        return item;
    }
}
