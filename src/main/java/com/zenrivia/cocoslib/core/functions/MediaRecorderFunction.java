/*
 * Starts and stops microphone recording for Lua callers and reports each outcome as a status
 * string to a Lua callback. startRecord records at once when RECORD_AUDIO is granted. Otherwise it
 * requests the permission and registers an observer that reports GRANTED, DENIED or DENIED_FOREVER
 * but does not start recording, so Lua must call startRecord again after GRANTED. Callback ids
 * live in static fields shared by all calls.
 */
package com.zenrivia.cocoslib.core.functions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenrivia.cocoslib.core.Cocos2dxActivityUtil;
import com.zenrivia.cocoslib.core.Cocos2dxActivityWrapper;
import com.zenrivia.cocoslib.core.ILifecycleObserver;
import com.zenrivia.cocoslib.core.LifecycleObserverAdapter;
import com.zenrivia.cocoslib.core.utils.MediaRecorderUtils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MediaRecorderFunction {
    public static final String START_RECORD_SUCCESS = "START_RECORD_SUCCESS";
    public static final String START_RECORD_PERMISSION_GRANTED = "START_RECORD_PERMISSION_GRANTED";
    public static final String START_RECORD_PERMISSION_DENIED = "START_RECORD_PERMISSION_DENIED";
    public static final String START_RECORD_PERMISSION_DENIED_FOREVER = "START_RECORD_PERMISSION_DENIED_FOREVER";
    public static final String START_RECORD_FAIL = "START_RECORD_FAIL";
    public static final String STOP_RECORD = "STOP_RECORD";
    private static final String TAG = "MediaRecorderFunction";
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    private static final ILifecycleObserver observer;
    private static String[] permissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * -1 means no callback is stored. Each report reads these fields when it runs, not when it was
     * queued.
     */
    private static int startRecordCallbackMethodId = -1;
    private static int stopRecordCallbackMethodId = -1;

    static {
        observer = new LifecycleObserverAdapter() {
            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                // Results for other request codes arriving through the activity are ignored.
                if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
                    // An empty result array arrives when the request was interrupted, and it is
                    // reported as a plain denial.
                    if (grantResults == null || grantResults.length == 0) {
                        startRecordCallBack(START_RECORD_PERMISSION_DENIED);
                        return;
                    }
                    // Only the first entry matters because a single permission is requested;
                    // permissions here is the callback argument, not the static array.
                    boolean allow = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!allow) {
                        // After a denial this returns true while the user can still be asked, and
                        // false once further prompts are blocked, which maps to DENIED_FOREVER.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Cocos2dxActivityWrapper.getContext(), permissions[0])) {
                            startRecordCallBack(START_RECORD_PERMISSION_DENIED);
                        } else {
                            startRecordCallBack(START_RECORD_PERMISSION_DENIED_FOREVER);
                        }
                    } else {
                        startRecordCallBack(START_RECORD_PERMISSION_GRANTED);
                    }
                }
            }
        };
    }

    public static void startRecord(String path, int callbackMethodId) {
        // Releases the bridge's reference to the previous callback so only the latest one is held.
        if (-1 != startRecordCallbackMethodId) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(startRecordCallbackMethodId);
            startRecordCallbackMethodId = -1;
        }

        startRecordCallbackMethodId = callbackMethodId;
        if (isGrantedAudioRecord()) {
            boolean success = MediaRecorderUtils.getInstance().startRecording(path);
            if (success) startRecordCallBack(START_RECORD_SUCCESS);
            else startRecordCallBack(START_RECORD_FAIL);
        } else {
            // The answer arrives later through the activity's onRequestPermissionsResult, which is
            // delivered to the observer added next.
            ActivityCompat.requestPermissions(Cocos2dxActivityWrapper.getContext(), permissions,
                    REQUEST_RECORD_AUDIO_PERMISSION);
            Cocos2dxActivityWrapper.getContext().addObserver(observer);
        }
    }

    public static void stopRecord(int callbackMethodId) {
        if (-1 != stopRecordCallbackMethodId) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(stopRecordCallbackMethodId);
            stopRecordCallbackMethodId = -1;
        }
        stopRecordCallbackMethodId = callbackMethodId;
        MediaRecorderUtils.getInstance().stopRecording();
        // STOP_RECORD is reported without checking whether a recording was running.
        stopRecordCallBack(STOP_RECORD);
    }

    private static void startRecordCallBack(final String status) {
        if (-1 != startRecordCallbackMethodId) {
            // Nothing is queued when no callback is stored. Delivery waits until the activity is
            // resumed, for instance after the permission dialog closes, then moves to the GL
            // thread with a delay argument of 300.
            Cocos2dxActivityUtil.runOnResumed(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxActivityUtil.runOnGLThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(MediaRecorderFunction.TAG, "call startRecordCallbackMethodId " + startRecordCallbackMethodId + " status = " + status);
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(startRecordCallbackMethodId, status);
                        }
                    }, 300);
                }
            });
        }
    }

    private static void stopRecordCallBack(final String status) {
        if (-1 != stopRecordCallbackMethodId) {
            Cocos2dxActivityUtil.runOnResumed(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxActivityUtil.runOnGLThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(MediaRecorderFunction.TAG, "call stopRecordCallbackMethodId " + stopRecordCallbackMethodId + " status = " + status);
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(stopRecordCallbackMethodId, status);
                        }
                    }, 300);
                }
            });
        }
    }

    /**
     * The grant state is checked on every call, so a permission revoked in settings is noticed on
     * the next start.
     */
    private static boolean isGrantedAudioRecord() {
        return ContextCompat.checkSelfPermission(Cocos2dxActivityWrapper.getContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }
}
