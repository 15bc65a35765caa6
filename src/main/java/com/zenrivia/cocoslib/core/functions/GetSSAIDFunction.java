/*
 * Builds a device identifier from four Build fields and ANDROID_ID, joined with colons and
 * Base64-encoded without line breaks. It returns an empty string when ANDROID_ID is null or empty.
 */
package com.zenrivia.cocoslib.core.functions;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.zenrivia.cocoslib.core.Cocos2dxActivityWrapper;

public class GetSSAIDFunction {
    public static String TAG = "GetSSAIDFunction";
    public static String apply() {
        Activity activity = Cocos2dxActivityWrapper.getContext();
        StringBuffer deviceUniqueIdentifier = new StringBuffer();
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The identifier changes whenever any of the five joined values changes. Only ANDROID_ID
        // is checked for being empty; the Build parts are appended as they are.
        if (androidId != null && androidId.length() != 0) {
            deviceUniqueIdentifier.append(Build.BOARD) // 主機板
                    .append(":").append(Build.BRAND) // 品牌
                    .append(":").append(Build.DISPLAY) // 顯示
                    .append(":").append(Build.MODEL) // 裝置型號
                    .append(":").append(androidId); // 設定參數
            return Base64.encodeToString(deviceUniqueIdentifier.toString().getBytes(), Base64.NO_WRAP);
        }
        return "";
    }
}
