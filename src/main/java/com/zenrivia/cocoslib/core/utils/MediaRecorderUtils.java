/*
 * Keeps at most one MediaRecorder in the shared instance, so starting a recording always ends the
 * previous one first. Both methods are synchronized on that instance, which keeps start and stop
 * from overlapping on the same recorder.
 */
package com.zenrivia.cocoslib.core.utils;

import android.media.MediaRecorder;
import android.util.Log;

/**
 * Records audio from the microphone into a file (MPEG-4 with AAC) with the platform MediaRecorder.
 */
public class MediaRecorderUtils {
    private static final String TAG = "MediaRecorderUtils";
    private static final MediaRecorderUtils instance = new MediaRecorderUtils();

    private MediaRecorder recorder;

    public static MediaRecorderUtils getInstance() {
        return instance;
    }

    /** Stops any running recording, then records into path; false when it can't start. */
    public synchronized boolean startRecording(String path) {
        stopRecording();
        // The setters run in the order MediaRecorder requires: source, format, encoder, file,
        // prepare, start. Out of that order it throws, which lands in the catch.
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "startRecording " + path, e);
            // Releasing and clearing the recorder here makes a later stopRecording a no-op after a
            // failed start.
            recorder.release();
            recorder = null;
            return false;
        }
    }

    /** Safe when nothing records. */
    public synchronized void stopRecording() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet; the file is then unusable.
            Log.e(TAG, "stopRecording", e);
        }
        // release runs even when stop threw, so the microphone is always freed.
        recorder.release();
        recorder = null;
    }
}
