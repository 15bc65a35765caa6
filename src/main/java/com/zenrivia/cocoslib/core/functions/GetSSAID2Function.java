/*
 * Builds a device identifier from the board, brand and model plus ANDROID_ID, joined with colons
 * and Base64-encoded. It returns an empty string when ANDROID_ID is null or empty.
 */
package com.zenrivia.cocoslib.core.functions;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.zenrivia.cocoslib.core.Cocos2dxActivityWrapper;

public class GetSSAID2Function {
    public static String TAG = "GetSSAID2Function";
    public static String apply() {
        Activity activity = Cocos2dxActivityWrapper.getContext();
        StringBuffer deviceUniqueIdentifier = new StringBuffer();
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && androidId.length() != 0) {
            deviceUniqueIdentifier.append(Build.BOARD).append(":")
                    .append(Build.BRAND).append(":")
                    .append(Build.MODEL).append(":")
                    .append(androidId);
            // NO_WRAP keeps the output on one line, and getBytes uses the platform default
            // charset. Build.DISPLAY is left out here, so the result differs from
            // GetSSAIDFunction's.
            return Base64.encodeToString(deviceUniqueIdentifier.toString().getBytes(), Base64.NO_WRAP);
        }
        return "";
    }
}
