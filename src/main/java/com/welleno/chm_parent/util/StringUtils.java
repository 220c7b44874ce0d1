/*
 * Blank checks and comma splitting; strToList builds on isBlank, so null or blank input gives an
 * empty list and never null.
 */
package com.welleno.chm_parent.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具：空白判断与逗号分隔串的拆分
 */
public class StringUtils {

    /**
     * null、空串或只有空白字符时返回true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 把逗号分隔的字符串拆成列表，空白项被跳过；从不返回null
     */
    public static List<String> strToList(String str) {
        List<String> list = new ArrayList<String>();
        if (isBlank(str)) {
            return list;
        }
        // Example: " a, ,b" splits into " a", " " and "b". The blank middle item is dropped and
        // the others are trimmed, giving [a, b].
        for (String item : str.split(",")) {
            if (isNotBlank(item)) {
                list.add(item.trim());
            }
        }
        return list;
    }
}
