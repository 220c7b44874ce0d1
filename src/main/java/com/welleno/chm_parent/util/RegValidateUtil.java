/*
 * Validates registration phone numbers: null fails, and the trimmed string must match the whole
 * pattern.
 */
package com.welleno.chm_parent.util;

import java.util.regex.Pattern;

/**
 * 注册信息校验
 */
public class RegValidateUtil {

    /** 大陆手机号：11位，以13~19开头 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean validatePhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
