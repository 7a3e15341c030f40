/*
 * Wraps a single EmojiItem, set in the constructor and exposed through a getter.
 */
package com.u17.commonui.emojiInput;

public class EmojiItemWrapper {
    private EmojiItem item;

    public EmojiItemWrapper(EmojiItem emojiItem) {
        this.item = emojiItem;
    }

    public EmojiItem getItem() {
        return item;
    }
}
