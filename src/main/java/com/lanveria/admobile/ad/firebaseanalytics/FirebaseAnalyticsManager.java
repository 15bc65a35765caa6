/*
 * Turns app callbacks into Firebase Analytics events. The start, login, register, play and
 * customEvent methods read "uid" from the caller's map, set it as the analytics user id and log
 * one event with it as a parameter. The other callbacks do nothing. One shared instance is created
 * lazily from the first Activity passed to getInstance. Exceptions inside an event method are
 * printed and not rethrown, so a bad map only skips that event.
 */
package com.lanveria.admobile.ad.firebaseanalytics;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.projandroidfirebase.analytics.AbstractFirebaseAnalyticsManager;

import java.util.HashMap;

/**
 *  Firebase统计
 */

public class FirebaseAnalyticsManager extends AbstractFirebaseAnalyticsManager {

    public static FirebaseAnalyticsManager mFirebaseAnalyticsManager;
    public static final String FAM_TAG = "AnalyticsManager";

    public FirebaseAnalyticsManager(Activity activity) {
        super(activity);
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their activity
     * argument.
     */
    public static FirebaseAnalyticsManager getInstance(Activity activity) {
        if (mFirebaseAnalyticsManager == null) {
            mFirebaseAnalyticsManager = new FirebaseAnalyticsManager(activity);
        }
        return mFirebaseAnalyticsManager;
    }

    @Override
    public void start(HashMap hashMap) {
        // Same pattern as login, register, play and customEvent, which differ only in the event
        // name passed to logEvent.
        Log.e(FAM_TAG, "Start<------>方法调用启动中");

        try {
            Bundle params = new Bundle();
            // A missing "uid" puts null into the bundle and the user id. A non-String value throws
            // ClassCastException, which is caught below, so nothing is logged.
            params.putString("uid", (String) hashMap.get("uid"));
            // mFirebaseAnalytics is inherited from the superclass; the user id is set before
            // logEvent so this event is attached to that user.
            mFirebaseAnalytics.setUserId((String) hashMap.get("uid"));
            mFirebaseAnalytics.logEvent("ActivateApp", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void share(HashMap hashMap) {

    }

    @Override
    public void invite(HashMap hashMap) {

    }

    @Override
    public void login(HashMap hashMap) {
        Log.e(FAM_TAG, "login<------>方法调用启动中");
        try {
            Bundle params = new Bundle();
            params.putString("uid", (String) hashMap.get("uid"));
            mFirebaseAnalytics.setUserId((String) hashMap.get("uid"));
            mFirebaseAnalytics.logEvent("login", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void register(HashMap hashMap) {
        Log.e(FAM_TAG, "register<------>方法调用启动中");
        try {
            Bundle params = new Bundle();
            params.putString("uid", (String) hashMap.get("uid"));
            mFirebaseAnalytics.setUserId((String) hashMap.get("uid"));
            mFirebaseAnalytics.logEvent("CompleteRegistration", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void play(HashMap hashMap) {
        Log.e(FAM_TAG, "play<------>方法调用启动中");
        try {
            Bundle params = new Bundle();
            params.putString("uid", (String) hashMap.get("uid"));
            mFirebaseAnalytics.setUserId((String) hashMap.get("uid"));
            mFirebaseAnalytics.logEvent("ad_play", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recall(HashMap hashMap) {

    }

    @Override
    public void pay(HashMap hashMap) {

    }

    @Override
    public void logout(HashMap hashMap) {

    }

    @Override
    public void customEvent(HashMap hashMap) {

        Log.e(FAM_TAG, "customEvent<------>方法调用启动中");
        try {
            // The event name comes from the caller under "custom", unlike the other methods, which
            // use fixed names.
            String custom = (String) hashMap.get("custom");//自定义事件名(是传递过来的)
            Bundle params = new Bundle();
            params.putString("uid", (String) hashMap.get("uid"));
            mFirebaseAnalytics.setUserId((String) hashMap.get("uid"));
            mFirebaseAnalytics.logEvent(custom, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void purchaseCancel(HashMap hashMap) {

    }
}
