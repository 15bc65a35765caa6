/*
 * Debounces clicks: isFastClick returns true within 500 ms of the last accepted click, and only
 * accepted clicks update the stored time.
 */
package com.lanveria.jsontoview.util;

public class TimeUtil {

    //些时间为按钮之间的最短时间，假如两次点击间隔低于这个时间，就认为是无效点击。
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starts at 0, so the first call is accepted.
     */
    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


}
