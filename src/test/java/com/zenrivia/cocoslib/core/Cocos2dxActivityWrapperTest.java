/*
 * Tests the launcher activity's hooks. After setup it is the context that both the wrapper and the
 * engine base class report, and its observers receive lifecycle and permission callbacks.
 * Cocos2dxActivityUtil.runOnResumed holds a task back until the activity is resumed.
 */
package com.zenrivia.cocoslib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxActivityWrapperTest {
    @Test
    public void launcherStartsAndPassesEachCallbackOnceToAnObserverAddedTwice() {
        ActivityController<Cocos2dxActivityWrapper> controller = Robolectric.buildActivity(Cocos2dxActivityWrapper.class).setup();
        Cocos2dxActivityWrapper activity = controller.get();
        assertSame(activity, Cocos2dxActivityWrapper.getContext());
        assertSame(activity, Cocos2dxActivity.getContext());

        final List<String> seen = new ArrayList<>();
        ILifecycleObserver observer = new LifecycleObserverAdapter() {
            @Override
            public void onResume(Activity a) {
                seen.add("resume");
            }

            @Override
            public void onPause(Activity a) {
                seen.add("pause");
            }

            @Override
            public void onRequestPermissionsResult(Activity a, int requestCode, String[] permissions, int[] grantResults) {
                seen.add("permissions " + requestCode);
            }
        };
        // The same observer is added twice, yet the expected list shows one entry per callback.
        activity.addObserver(observer);
        activity.addObserver(observer);
        // pause then resume add one entry each, in that order.
        controller.pause().resume();
        activity.onRequestPermissionsResult(7, new String[0], new int[0]);
        // After removal the second pause adds nothing.
        activity.removeObserver(observer);
        controller.pause();
        assertEquals(List.of("pause", "resume", "permissions 7"), seen);
    }

    @Test
    public void runOnResumedWaitsUntilTheActivityResumes() {
        ActivityController<Cocos2dxActivityWrapper> controller = Robolectric.buildActivity(Cocos2dxActivityWrapper.class).setup();
        // Paused before the task is queued, so idling the looper alone must not run it.
        controller.pause();
        final List<String> ran = new ArrayList<>();
        Cocos2dxActivityUtil.runOnResumed(() -> ran.add("ran"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ran.size());
        controller.resume();
        // Resuming runs the queued task without extra looper idling.
        assertEquals(List.of("ran"), ran);
        // While resumed, a new task runs once the looper is idled.
        Cocos2dxActivityUtil.runOnResumed(() -> ran.add("again"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ran", "again"), ran);
    }
}
