/*
 * Copies an image from the given source into a temporary PNG under the app's external files
 * directory, then saves it to the device album through AlbumUtils. It reports the outcome to a Lua
 * callback on the GL thread: "1" on success, or "0" if any step throws. The Lua entry point stores
 * the callback id in a static field, and the second overload reads that field.
 */
package com.zenrivia.cocoslib.core.functions;

import android.content.Context;

import com.zenrivia.cocoslib.core.Cocos2dxActivityUtil;
import com.zenrivia.cocoslib.core.Cocos2dxActivityWrapper;
import com.zenrivia.cocoslib.core.utils.AlbumUtils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AlbumNotifyHelper {
    public static final String TAG = "AlbumNotifyHelper";

    private static int callbackMethodId = -1;

    public static void insertImageToMediaStore(String targetUrl, int callbackMethodId) {
        // Releases the bridge's reference to the previous callback so only the latest one is held.
        if(-1 != AlbumNotifyHelper.callbackMethodId) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(AlbumNotifyHelper.callbackMethodId);
            AlbumNotifyHelper.callbackMethodId = -1;
        }
        AlbumNotifyHelper.callbackMethodId = callbackMethodId;
        insertImageToMediaStore(Cocos2dxActivityWrapper.getContext(), targetUrl);
    }

    public static void insertImageToMediaStore(final Context context, String targetUrl) {
        try {
            // Every call reuses the same temp.png path. A null external files directory throws
            // here, and that is reported as "0".
            String path = context.getExternalFilesDir(null).getPath() + "/screen_image/temp.png";
            AlbumUtils.getInstance().saveToCache(targetUrl, path);
            AlbumUtils.getInstance().saveAlbum(context, path, "png", 100, true);
            Cocos2dxActivityUtil.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AlbumNotifyHelper.callbackMethodId, "1");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Cocos2dxActivityUtil.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AlbumNotifyHelper.callbackMethodId, "0");
                }
            });
        }
    }
}
