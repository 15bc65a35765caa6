/*
 * Returns system-wide RAM figures from ActivityManager as a JSON object string whose two values
 * are byte counts written as strings.
 */
package com.zenrivia.cocoslib.core.functions;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.zenrivia.cocoslib.core.Cocos2dxActivityWrapper;

import java.util.HashMap;

import org.json.JSONObject;

public class GetMemoryInfo {
    public static String TAG = "GetMemoryInfo";
    public static String apply() {
        Activity activity = Cocos2dxActivityWrapper.getContext();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        long totalMem = info.totalMem;
        long availMem = info.availMem;
        // Used memory is total minus available: with totalMem 4000000000 and availMem 1500000000,
        // usedMemory becomes "2500000000".
        long usedMem = totalMem - availMem;

        HashMap<String, String> result = new HashMap<>();
        result.put("usedMemory", String.valueOf(usedMem));
        result.put("totalMemory", String.valueOf(totalMem));

        // HashMap order is not fixed, so the key order in the JSON text can vary.
        JSONObject jsonObject = new JSONObject(result);
        return jsonObject.toString();
    }
}
