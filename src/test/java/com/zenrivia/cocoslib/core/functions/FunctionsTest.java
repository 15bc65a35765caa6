/*
 * Exercises the static helpers a game's Lua side calls, each against a freshly set-up launcher
 * activity. Results come back either as return values or as entries in
 * Cocos2dxLuaJavaBridge.calls, which luaCalls reads after 300 ms of main looper time. The
 * permission helper reruns setUp for each case and answers the RECORD_AUDIO request while the
 * activity is paused. It then checks that the single Lua callback waits for resume. Other tests
 * cover album saving, device id strings, memory info, package lookup, saved preferences, the
 * settings screen and its guide dialog, and orientation.
 */
package com.zenrivia.cocoslib.core.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.zenrivia.cocoslib.core.Cocos2dxActivityWrapper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** The functions as the game's Lua calls them, with the launcher running. */
@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {
    /**
     * Kept so tests can pause and resume the activity.
     */
    private ActivityController<Cocos2dxActivityWrapper> controller;
    private Cocos2dxActivityWrapper activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Cocos2dxActivityWrapper.class).setup();
        activity = controller.get();
        // calls is a static list, so it is cleared to keep one test's callbacks out of the next.
        Cocos2dxLuaJavaBridge.calls.clear();
    }

    private List<String> luaCalls() {
        // 300 ms of looper time lets posted callbacks reach the bridge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return Cocos2dxLuaJavaBridge.calls;
    }

    /** Asks for RECORD_AUDIO, answers while the game is paused; Lua hears once it resumes. */
    private String permissionOutcome(int handle, int[] grantResults, boolean rationale) {
        setUp(); // Android lets an activity have one permission request open at a time
        // Whether a rationale would be shown separates a plain denial from a permanent one in the
        // result.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, rationale);
        MediaRecorderFunction.startRecord("/tmp/x.m4a", handle);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        controller.pause();
        // The answer arrives while paused, and no callback is sent yet.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO}, grantResults);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(Cocos2dxLuaJavaBridge.calls.stream().anyMatch(c -> c.startsWith("call")));
        controller.resume();
        List<String> calls = luaCalls();
        String last = calls.get(calls.size() - 1);
        // Exactly one callback after resume: the paused result is neither lost nor doubled.
        assertEquals(1, calls.stream().filter(c -> c.startsWith("call")).count());
        Cocos2dxLuaJavaBridge.calls.clear();
        return last;
    }

    @Test
    public void recordAudioPermissionOutcomes() {
        // Denied with a rationale is a plain denial, denied without one is forever, granted is
        // granted, and an empty result array counts as denied.
        int denied = PackageManager.PERMISSION_DENIED;
        assertEquals("call 3 START_RECORD_PERMISSION_DENIED", permissionOutcome(3, new int[]{denied}, true));
        assertEquals("call 4 START_RECORD_PERMISSION_DENIED_FOREVER", permissionOutcome(4, new int[]{denied}, false));
        assertEquals("call 5 START_RECORD_PERMISSION_GRANTED", permissionOutcome(5, new int[]{PackageManager.PERMISSION_GRANTED}, false));
        assertEquals("call 6 START_RECORD_PERMISSION_DENIED", permissionOutcome(6, new int[0], false));
    }

    @Test
    public void recordAudioWithThePermissionStartsAndStops() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String path = new File(activity.getCacheDir(), "voice.m4a").getPath();
        // With the permission granted, start and stop each report under their own handle, in
        // order.
        MediaRecorderFunction.startRecord(path, 11);
        MediaRecorderFunction.stopRecord(12);
        List<String> calls = luaCalls();
        assertEquals(List.of("call 11 START_RECORD_SUCCESS", "call 12 STOP_RECORD"), calls.subList(calls.size() - 2, calls.size()));
    }

    @Test
    public void saveImageToAlbum() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A real 4x4 PNG saved under handle 21 gets a call of 1 and then a release; a missing file
        // under 22 gets 0 and no release.
        AlbumNotifyHelper.insertImageToMediaStore(image.getPath(), 21);
        luaCalls();
        AlbumNotifyHelper.insertImageToMediaStore(new File(activity.getCacheDir(), "missing.png").getPath(), 22);
        assertEquals(List.of("call 21 1", "release 21", "call 22 0"), luaCalls());
    }

    @Test
    public void deviceIds() {
        // With no ANDROID_ID set the result is empty; once set, both values are Base64 of
        // colon-joined build fields ending in the id, the second without DISPLAY.
        assertEquals("", GetSSAIDFunction.apply());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "3f9a0c7be21d4e58");
        String v1 = new String(Base64.decode(GetSSAIDFunction.apply(), Base64.NO_WRAP));
        String v2 = new String(Base64.decode(GetSSAID2Function.apply(), Base64.NO_WRAP));
        assertEquals(android.os.Build.BOARD + ":" + android.os.Build.BRAND + ":" + android.os.Build.DISPLAY + ":"
                + android.os.Build.MODEL + ":3f9a0c7be21d4e58", v1);
        assertEquals(android.os.Build.BOARD + ":" + android.os.Build.BRAND + ":" + android.os.Build.MODEL + ":3f9a0c7be21d4e58", v2);
    }

    @Test
    public void memoryInfo() throws Exception {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4000000000L;
        info.availMem = 1500000000L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // usedMemory is total minus available, 4000000000 - 1500000000 = 2500000000, both values
        // returned as strings.
        JSONObject json = new JSONObject(GetMemoryInfo.apply());
        assertEquals("2500000000", json.getString("usedMemory"));
        assertEquals("4000000000", json.getString("totalMemory"));
    }

    @Test
    public void packageExists() {
        // The test's own package is found; an absent name, an empty string and null all give
        // false.
        assertTrue(CheckPackageExist.apply(activity.getPackageName()));
        assertFalse(CheckPackageExist.apply("com.example.absent"));
        assertFalse(CheckPackageExist.apply(""));
        assertFalse(CheckPackageExist.apply(null));
    }

    @Test
    public void cachedTokenAndReferrer() {
        // Before the share_data preferences hold fcmToken the token is empty; both values are read
        // from those preferences once committed.
        assertEquals("", GetFirebaseTokenFunction.getFirebaseToken());
        activity.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit()
                .putString("fcmToken", "tok-1").putString("referrer", "utm_source=x").commit();
        assertEquals("tok-1", GetFirebaseTokenFunction.getFirebaseToken());
        assertEquals("utm_source=x", GetReferrerFunction.getReferrer());
    }

    @Test
    public void appSettingsAndItsGuide() {
        OpenAppSettingFunction.apply();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Settings opens the app details screen for this package.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        OpenAppSettingGuideAlert.apply("Microphone", "Allow it in settings", "Cancel", "Settings");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Allow it in settings", shadowOf(dialog).getMessage().toString());
        // Negative closes the dialog and starts nothing; positive closes it and opens the same
        // settings screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        OpenAppSettingGuideAlert.apply("Microphone", "Allow it in settings", "Cancel", "Settings");
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void orientation() {
        // The requested orientation is applied to the activity.
        SetActivityOrientationFunction.apply(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }
}
