package com.zero.xbzx.ui.chatview.voice;

import android.content.Context;
import android.media.MediaRecorder;

import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;

import java.io.File;

/** Records voice notes (AMR files in the app's audio folder), one at a time. */
public class AudioRecorderManager {
    private static AudioRecorderManager instance;
    private final Context context;
    private MediaRecorder recorder;
    private File file;
    private long startedAt;
    private VoiceRecorderMangerListener listener;

    /** What a recording tells: it started, its state changed, it stopped (with its file and length). */
    public interface VoiceRecorderMangerListener {
        void onStart();

        void onStatusChanged(int status);

        void onStop(boolean isSuccess, File targetFile, long timeMillis);
    }

    private AudioRecorderManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioRecorderManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecorderManager(context);
        }
        return instance;
    }

    public void setVoiceRecorderMangerListener(VoiceRecorderMangerListener listener) {
        this.listener = listener;
    }

    public void startRecording() {
        if (recorder != null) {
            return;
        }
        file = new File(FileUtils.getAudioPath(context), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startedAt = System.currentTimeMillis();
            if (listener != null) {
                listener.onStart();
            }
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            if (listener != null) {
                listener.onStop(false, null, 0);
            }
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        long length = System.currentTimeMillis() - startedAt;
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        recorder.release();
        recorder = null;
        if (listener != null) {
            listener.onStop(ok && length >= 1000, ok ? file : null, length);
        }
    }
}
