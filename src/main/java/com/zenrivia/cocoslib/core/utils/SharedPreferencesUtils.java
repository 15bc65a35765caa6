/*
 * Reads one typed value from the private preferences file share_data, choosing the getter by the
 * runtime type of the default value.
 */
package com.zenrivia.cocoslib.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app's shared preferences, which the host game writes.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    /** Reads key with the getter that fits defaultObject's type; other types give defaultObject. */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // For example, a default of 0 is an Integer, so getInt is used and 0 comes back when the
        // key is absent. If the stored value has another type, the getter throws
        // ClassCastException. A null default or an unhandled type such as Double skips the read
        // and returns the default as is.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return defaultObject;
    }
}
