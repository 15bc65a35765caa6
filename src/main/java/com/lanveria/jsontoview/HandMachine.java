/*
 * Logs each key and value passed to callLua at info level and does nothing else with them.
 */
package com.lanveria.jsontoview;

import android.util.Log;

public class HandMachine {

    private static final String TAG = "HandMachine";

    public void callLua(String key, String value) {
        Log.i(TAG, "lua游戏端获取到数据-----key:" + key + "----->value:" + value);
    }
}
