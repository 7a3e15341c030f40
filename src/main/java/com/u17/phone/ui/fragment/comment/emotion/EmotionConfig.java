/*
 * Builds the emotion number lists once, when the class loads, and maps a number to its text code.
 */
package com.u17.phone.ui.fragment.comment.emotion;

/**
 * 内置表情：数字n对应表情文字"[fn]"，图片与现版本的表情相同（见 EmotionParser）
 */
public class EmotionConfig {

    /** 妖气娘表情：f57~f76、f362~f377 */
    public static final int[] DEFAULT_EMOTIONS = range(new int[]{57, 76, 362, 377});

    /** 天星表情：f77~f109 */
    public static final int[] EXTRA_EMOTIONS = range(new int[]{77, 109});

    /** 表情的文字 */
    public static String getCode(int emotion) {
        // 57 gives [f57].
        return "[f" + emotion + "]";
    }

    /**
     * bounds holds inclusive low/high pairs: the first loop sizes the array, the second fills it
     * in order. {57, 76, 362, 377} gives 20 + 16 = 36 numbers, 57 to 76 and then 362 to 377.
     */
    private static int[] range(int[] bounds) {
        int count = 0;
        for (int i = 0; i < bounds.length; i += 2) {
            count += bounds[i + 1] - bounds[i] + 1;
        }
        int[] emotions = new int[count];
        int index = 0;
        for (int i = 0; i < bounds.length; i += 2) {
            for (int n = bounds[i]; n <= bounds[i + 1]; n++) {
                emotions[index++] = n;
            }
        }
        return emotions;
    }
}
