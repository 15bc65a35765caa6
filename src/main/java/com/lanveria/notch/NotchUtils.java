/*
 * Singleton that switches a window between short-edges cutout mode, which draws under the notch,
 * and the default mode. Below API 28 it does nothing.
 */
package com.lanveria.notch;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets a window draw into the display cutout (notch), on API 28 and up.
 */
public class NotchUtils {
	private static final NotchUtils instance = new NotchUtils();

	public static NotchUtils getInstance() {
		return instance;
	}

	public void setNotchEnable(Window window, boolean enable) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
		WindowManager.LayoutParams params = window.getAttributes();
		params.layoutInDisplayCutoutMode = enable
				? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
				: WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
		// The attributes must be set back on the window for the change to reach it.
		window.setAttributes(params);
	}
}
