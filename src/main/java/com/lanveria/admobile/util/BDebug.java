/*
 * Writes debug messages to the Android log under the caller's tag.
 */
package com.lanveria.admobile.util;

import android.util.Log;

/**
 * Debug log of the admobile code.
 */
public class BDebug {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
