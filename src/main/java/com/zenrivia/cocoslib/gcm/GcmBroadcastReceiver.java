/*
 * Tells the GCM broadcast receiver to hand incoming messages to GcmIntentService by returning that
 * class's name.
 */
package com.zenrivia.cocoslib.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GcmBroadcastReceiver extends GCMBroadcastReceiver {

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GcmIntentService.class.getName();
    }
}
