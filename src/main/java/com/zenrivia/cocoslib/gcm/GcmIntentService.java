/*
 * Turns each incoming GCM intent into either a log line or a notification. Actions other than
 * RECEIVE only log their registration_id and error extras. A RECEIVE intent without a message
 * extra is dropped. A message builds a notification on the push channel that opens the app's
 * launch activity and removes itself when tapped. IntentService handles the intents one at a time
 * on its worker thread.
 */
package com.zenrivia.cocoslib.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Started by GcmBroadcastReceiver for each GCM broadcast. A message (extras "title" and "message")
 * is shown to the player as a notification that opens the game; a registration is logged.
 */
public class GcmIntentService extends IntentService {
    private static final String TAG = "GcmIntentService";
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String CHANNEL_ID = "push";

    public GcmIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The platform may pass null here, and nothing is done then.
        if (intent == null) return;
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            Log.i(TAG, intent.getAction() + " registration_id=" + intent.getStringExtra("registration_id")
                    + " error=" + intent.getStringExtra("error"));
            return;
        }
        String message = intent.getStringExtra("message");
        if (message == null) return;
        String title = intent.getStringExtra("title");
        // Without a title, the app's label from its manifest is used.
        if (title == null) title = getApplicationInfo().loadLabel(getPackageManager()).toString();

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification needs a channel. Creating the same channel id again keeps
            // the existing channel, so this can run on every message.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // This is null when the package has no launch activity; the notification then opens
        // nothing when tapped.
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);
        // The id is the current time truncated to int, so each message gets its own notification
        // instead of replacing the previous one.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
