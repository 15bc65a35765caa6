/*
 * Receives Activity lifecycle events, saved-state calls, and activity and permission results, each
 * passed the related activity. Implementations register through ILifecycleNotifier. The permission
 * callback carries the request code, so an observer can filter the results down to its own
 * requests.
 */
package com.zenrivia.cocoslib.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ILifecycleObserver {
    abstract void onCreate(Activity activity, Bundle savedInstanceState);

    abstract void onStart(Activity activity);

    abstract void onResume(Activity activity);

    abstract void onPause(Activity activity);

    abstract void onStop(Activity activity);

    abstract void onDestroy(Activity activity);

    abstract void onRestart(Activity activity);

    abstract void onSaveInstanceState(Activity activity, Bundle outState);

    abstract void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
