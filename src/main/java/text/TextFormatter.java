/*
 * Static helpers that prefix a paragraph with INDENT and classify strings as line breaks or blank.
 */
package text;

import android.text.TextUtils;

public class TextFormatter {
    public static final String INDENT = "　　";

    public static String indent(String paragraph) {
        // A lone "\r" or "\n" is returned unchanged. Otherwise every leading char up to ' ' is
        // dropped and INDENT is prepended. For example, "  hi" gives INDENT + "hi", "   " gives
        // INDENT alone, and null or "" gives "".
        if (isLineBreak(paragraph))
            return paragraph;
        if (!TextUtils.isEmpty(paragraph)) {
            int length = paragraph.length();
            int offset = 0;
            while (offset < length) {
                if (paragraph.charAt(offset) > ' ') {
                    break;
                }
                offset++;
            }
            StringBuilder builder = new StringBuilder();
            builder.append(INDENT);
            builder.append(paragraph.substring(offset, length));
            return builder.toString();
        }
        return "";
    }

    public static boolean isLineBreak(String paragraph) {
        return "\r".equals(paragraph) || "\n".equals(paragraph);
    }

    public static boolean containsLineBreak(String paragraph) {
        return !TextUtils.isEmpty(paragraph) && (paragraph.contains("\n") || paragraph.contains("\r"));
    }

    /**
     * Null or empty counts as blank. result becomes true only when the loop reaches the last index
     * without meeting a code point outside the listed set. For example, " \t" gives true and " a"
     * gives false.
     */
    public static boolean isBlank(String text) {
        if(TextUtils.isEmpty(text)) {
            return true;
        }
        boolean result = false;
        int len = text.length();
        for (int i = 0; i < len; i++){
            int codePoint = text.codePointAt(i);
            if (codePoint != 0x0A
                    && codePoint != 0x0D
                    && codePoint != 0xA0
                    && codePoint != 0x3000
                    && codePoint != 0x20
                    && codePoint != 0x09) {
                break;
            }
            if (i == len - 1) {
                result = true;
            }
        }
        return result;
    }
}
