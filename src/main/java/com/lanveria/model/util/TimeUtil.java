/*
 * Ignores repeated taps using one timestamp shared by every caller in the process, whatever view
 * was tapped.
 */
package com.lanveria.model.util;

/**
 * Tells a repeated tap from a new one.
 */
public class TimeUtil {
	private static long lastClickTime;

	/** True when the last accepted tap was less than minDelayMs ago; a rejected tap is not kept. */
	public synchronized static boolean isFastClick(long minDelayMs) {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < minDelayMs) {
			return true;
		}
		// Example: with 500 ms, taps at 0, 300 and 600 ms return false, true and false.
		lastClickTime = time;
		return false;
	}
}
