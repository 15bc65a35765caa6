/*
 * Stand-in for the old GCM client library's com.google.android.gcm.GCMBroadcastReceiver (not
 * served by any registry). Only the members this project calls: on a push broadcast it starts the
 * intent service that getGCMIntentServiceClassName names, with the broadcast's intent.
 */
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "GCMBroadcastReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String className = getGCMIntentServiceClassName(context);
        Intent service = new Intent(intent);
        service.setClassName(context, className);
        try {
            // Unlike the GCM library, which holds a wake lock while starting the service, this
            // stub takes none.
            context.startService(service);
        } catch (IllegalStateException e) {
            // API 26+ refuses to start a service while the app is in the background.
            Log.e(TAG, "cannot start " + className, e);
        }
        setResult(Activity.RESULT_OK, null, null);
    }

    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
