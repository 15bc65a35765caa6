/*
 * Implements every ILifecycleObserver callback as a no-op, so a subclass overrides only the events
 * it handles. Once registered with Cocos2dxActivityWrapper.addObserver, it receives each activity
 * callback. Overriding methods need not call these super methods, since they do nothing.
 */
package com.zenrivia.cocoslib.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * An ILifecycleObserver whose callbacks do nothing, so that a subclass overrides only those it
 * needs.
 */
public class LifecycleObserverAdapter implements ILifecycleObserver {
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Receives the permission results after the activity's own handling, as the wrapper passes
     * them on.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
