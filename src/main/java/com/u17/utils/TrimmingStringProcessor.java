/*
 * Trims surrounding whitespace, then returns the HashUtil hash of the trimmed string.
 */
package com.u17.utils;

public class TrimmingStringProcessor implements StringProcessor{
    @Override
    public String transform(String str) {
        str = str.trim();
        return HashUtil.hash(str);
    }
}
