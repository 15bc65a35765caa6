/*
 * Base class for the game's analytics. It obtains the FirebaseAnalytics instance once, when
 * constructed. Each abstract method stands for one game event and takes a raw map of that event's
 * parameters for the subclass to log.
 */
package com.projandroidfirebase.analytics;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

/**
 * The game's analytics events, each given its parameters as a map; a subclass sends them to
 * Firebase Analytics.
 */
public abstract class AbstractFirebaseAnalyticsManager {
    protected FirebaseAnalytics mFirebaseAnalytics;

    public AbstractFirebaseAnalyticsManager(Activity activity) {
        // getInstance returns the app-wide analytics object; the activity only supplies the
        // context.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    public abstract void start(HashMap hashMap);

    public abstract void share(HashMap hashMap);

    public abstract void invite(HashMap hashMap);

    public abstract void login(HashMap hashMap);

    public abstract void register(HashMap hashMap);

    public abstract void play(HashMap hashMap);

    public abstract void recall(HashMap hashMap);

    public abstract void pay(HashMap hashMap);

    public abstract void logout(HashMap hashMap);

    public abstract void customEvent(HashMap hashMap);

    public abstract void purchaseCancel(HashMap hashMap);
}
