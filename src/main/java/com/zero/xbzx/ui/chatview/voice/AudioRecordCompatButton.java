package com.zero.xbzx.ui.chatview.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;

import java.io.File;

/**
 * "按住 说话": records while held (to an .amr file of the app's audio folder) and, on release,
 * reports the recording and its length; a press under a second is dropped.
 */
public class AudioRecordCompatButton extends AppCompatButton {
    private AudioFinishRecorderCallBack callback;
    private MediaRecorder recorder;
    private File file;
    private long startedAt;

    public AudioRecordCompatButton(Context context) {
        this(context, null);
    }

    public AudioRecordCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setFinishRecorderCallBack(AudioFinishRecorderCallBack callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                setText("松开 结束");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setText("按住 说话");
                stop(event.getAction() == MotionEvent.ACTION_UP);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void start() {
        try {
            File dir = new File(FileUtils.getAudioPath(getContext()));
            dir.mkdirs();
            file = new File(dir, System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startedAt = System.currentTimeMillis();
        } catch (Exception e) {
            release();
        }
    }

    private void stop(boolean keep) {
        if (recorder == null) {
            return;
        }
        float seconds = (System.currentTimeMillis() - startedAt) / 1000f;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            keep = false;
        }
        release();
        if (keep && seconds >= 1 && callback != null) {
            callback.onFinish(seconds, file.getAbsolutePath());
        } else if (file != null) {
            file.delete();
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public interface AudioFinishRecorderCallBack {
        void onFinish(float seconds, String filePath);
    }
}
