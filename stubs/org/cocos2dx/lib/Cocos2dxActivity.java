/*
 * Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxActivity (the engine is not served
 * by any registry). Only the members this project calls: there is no GL view and no native
 * library, so runOnGLThread runs its Runnable on the main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the static context is set here, while the real onCreate also sets up the engine's
        // GL view.
        sContext = this;
    }

    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
