/*
 * Static helpers that move work between threads. Work reaches the UI thread through a main-looper
 * Handler, and the GL thread through the running Cocos2dxActivityWrapper.
 */
package com.zenrivia.cocoslib.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread helpers for the functions that Lua calls: they run on the GL thread and hand work to the
 * UI thread, or back to the GL thread.
 */
public class Cocos2dxActivityUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUIThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Runs on the UI thread once the activity is resumed: at once if it is, else at its next onResume. */
    public static void runOnResumed(final Runnable runnable) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The resumed state is checked on the UI thread, the same thread where the
                // activity changes it, so the check and the queue stay consistent.
                Cocos2dxActivityWrapper.getContext().runOnResumed(runnable);
            }
        });
    }

    public static void runOnGLThread(Runnable runnable) {
        Cocos2dxActivityWrapper.getContext().runOnGLThread(runnable);
    }

    public static void runOnGLThreadDelay(final Runnable runnable, long delayMillis) {
        // The delay is counted on the main looper; only after it has passed is the work handed to
        // the GL thread.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnGLThread(runnable);
            }
        }, delayMillis);
    }
}
