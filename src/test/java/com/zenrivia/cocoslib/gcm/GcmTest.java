/*
 * Checks that a push broadcast carrying title and message extras ends up as a shown notification.
 * The ordered broadcast must lead to a started GcmIntentService. The test then builds that service
 * itself, runs its handler on the same intent, and reads the notification back from the
 * notification manager.
 */
package com.zenrivia.cocoslib.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {
    @Test
    public void pushMessageReachesThePlayerAsANotification() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("title", "Daily bonus").putExtra("message", "Your chips are waiting");
        app.sendOrderedBroadcast(push, null);
        // Robolectric queues broadcast delivery on the main looper, so until it idles no receiver
        // has run and no service has been started.
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric records startService calls without running the service, which is why it is
        // built and driven by hand below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        GcmIntentService service = Robolectric.buildIntentService(GcmIntentService.class, started).create().get();
        service.onHandleIntent(started);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification; if none was posted, get(0) throws before the
        // assertions run.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Daily bonus", shadowOf(shown).getContentTitle().toString());
        assertEquals("Your chips are waiting", shadowOf(shown).getContentText().toString());
    }
}
