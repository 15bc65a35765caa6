/*
 * Returns the value saved under "fcmToken" in shared preferences, or an empty string when none has
 * been stored.
 */
package com.zenrivia.cocoslib.core.functions;

import android.content.Context;

import com.zenrivia.cocoslib.core.Cocos2dxActivityWrapper;
import com.zenrivia.cocoslib.core.utils.SharedPreferencesUtils;

public class GetFirebaseTokenFunction {
    public static String getFirebaseToken() {
        Context context = Cocos2dxActivityWrapper.getContext();
        return (String) SharedPreferencesUtils.getParam(context, "fcmToken", "");
    }
}
