/*
 * Reports the device model string from android.os.Build.
 */
package th.co.zaltefen.utils;

import android.os.Build;

/**
 * Device facts sent with the public-id requests.
 */
public class Utilities {
	public static String getDeviceModel() {
		return Build.MODEL;
	}
}
