/*
 * Click throttling: each check compares now with one shared timestamp, returning true inside the
 * window and otherwise recording now.
 */
package com.welleno.chm_parent.util;

public class ContinuosClick {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only accepted calls move the timestamp, so repeated throttled taps never extend the
        // window.
        if (0 < timeD && timeD < 5000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastDoubleClickTwo() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
