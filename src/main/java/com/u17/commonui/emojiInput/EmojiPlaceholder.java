/*
 * Declares an empty type with no fields or methods.
 */
package com.u17.commonui.emojiInput;

public class EmojiPlaceholder {
}
