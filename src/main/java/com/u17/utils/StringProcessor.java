package com.u17.utils;

/**
 * Maps one string to another. TrimmingStringProcessor trims and then hashes.
 */
public interface StringProcessor {
    /**
     * 对字符串的处理方法
     * @param str 需要处理的字符串
     * @return 处理之后的字符串
     */
    String transform(String str);
}
