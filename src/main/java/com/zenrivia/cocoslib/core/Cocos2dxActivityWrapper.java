/*
 * Game activity that passes each lifecycle and result callback on to the registered observers,
 * after the superclass has handled it, and runs queued work once resumed. The static instance is
 * set in onCreate, so getContext returns null before the first onCreate and the most recently
 * created instance after it. The resumed flag and the queue are not synchronized; the shown
 * callers use them only on the UI thread.
 */
package com.zenrivia.cocoslib.core;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's activity. It passes each Activity callback on to the registered ILifecycleObservers
 * and keeps the work that must wait until the game is resumed.
 */
public class Cocos2dxActivityWrapper extends Cocos2dxActivity implements ILifecycleNotifier {
    private static Cocos2dxActivityWrapper sInstance;

    /**
     * Copy-on-write lets an observer add or remove observers during a callback without breaking
     * the loop; such changes take effect from the next callback.
     */
    private final CopyOnWriteArrayList<ILifecycleObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Work that waits for the next onResume, run in the order it was added.
     */
    private final List<Runnable> onResumedQueue = new ArrayList<>();
    private boolean resumed;

    public static Cocos2dxActivityWrapper getContext() {
        return sInstance;
    }

    /** An observer already added is not added again, so it gets each callback once. */
    @Override
    public void addObserver(ILifecycleObserver observer) {
        observers.addIfAbsent(observer);
    }

    @Override
    public void removeObserver(ILifecycleObserver observer) {
        observers.remove(observer);
    }

    /** Runs on the UI thread: now when resumed, else at the next onResume. */
    void runOnResumed(Runnable runnable) {
        if (resumed) {
            runnable.run();
        } else {
            // Queued work runs after the observers' onResume, not before it.
            onResumedQueue.add(runnable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is set after super.onCreate, so code reached from super.onCreate still sees
        // the previous instance, or null, through getContext.
        sInstance = this;
        for (ILifecycleObserver observer : observers) observer.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ILifecycleObserver observer : observers) observer.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        for (ILifecycleObserver observer : observers) observer.onResume(this);
        // The queue is copied and cleared before anything runs, so a runnable that calls
        // runOnResumed again cannot change the list being iterated. Because resumed is already
        // true, such a call runs at once.
        List<Runnable> queued = new ArrayList<>(onResumedQueue);
        onResumedQueue.clear();
        for (Runnable runnable : queued) runnable.run();
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so work requested from this point on waits for the next
        // onResume.
        resumed = false;
        super.onPause();
        for (ILifecycleObserver observer : observers) observer.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ILifecycleObserver observer : observers) observer.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ILifecycleObserver observer : observers) observer.onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (ILifecycleObserver observer : observers) observer.onRestart(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (ILifecycleObserver observer : observers) observer.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        for (ILifecycleObserver observer : observers) observer.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ILifecycleObserver observer : observers) observer.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (ILifecycleObserver observer : observers) observer.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
