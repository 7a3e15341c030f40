/*
 * Reports whether any part of a string matches a regex, compiling the pattern on every call.
 */
package com.u17.phone.ui.fragment.common.util;

import java.util.regex.Pattern;

/**
 * 正则检查
 */
public class RegexValidator {

    /** content 中是否含有与 regex 匹配的部分（content 为null时为false） */
    public static boolean matches(String regex, String content) {
        return content != null && Pattern.compile(regex).matcher(content).find();
    }
}
