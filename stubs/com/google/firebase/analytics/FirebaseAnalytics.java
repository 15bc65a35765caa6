/*
 * Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics (not served by
 * any registry). Only the members this project calls: it sends nothing, but logs each event with
 * its parameters and the user id, and keeps them in order for the tests.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    /** "<event> <params> user=<id>", oldest first. */
    public final List<String> events = new ArrayList<>();
    private String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
    }

    /**
     * Any name and any parameters are accepted here, while the real FirebaseAnalytics checks event
     * names and parameter limits before logging.
     */
    public void logEvent(String name, Bundle params) {
        String event = name + " " + params + " user=" + userId;
        Log.i(TAG, event);
        events.add(event);
    }
}
