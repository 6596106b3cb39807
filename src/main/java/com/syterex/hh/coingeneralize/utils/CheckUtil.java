/*
 * Input checks; checkMobile, for example, accepts 13812345678 but rejects 12812345678 and any 10
 * or 12 digit string.
 */
package com.syterex.hh.coingeneralize.utils;

/**
 * 输入校验
 */
public class CheckUtil {

    /**
     * 大陆手机号: 11 digits starting with 13-19.
     */
    public static boolean checkMobile(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }
}
