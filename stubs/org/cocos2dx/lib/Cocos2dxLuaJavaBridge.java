/*
 * Stand-in for the Cocos2d-x engine's Lua bridge org.cocos2dx.lib.Cocos2dxLuaJavaBridge (native in
 * the engine, which is not served by any registry). It logs each call, so that a run shows what
 * Lua would receive, and keeps the calls in order for the tests.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";
    /** "call <handle> <value>" and "release <handle>", oldest first. */
    public static final List<String> calls = new ArrayList<>();

    /**
     * This always returns 0, while the real native call passes back the Lua function's result.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "callLuaFunctionWithString(" + luaFunctionId + ", " + value + ")");
        calls.add("call " + luaFunctionId + " " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "releaseLuaFunction(" + luaFunctionId + ")");
        calls.add("release " + luaFunctionId);
        return 0;
    }
}
