/*
 * Shows dialog_start_camera anchored at the bottom of the window, with three choices: camera,
 * album and cancel. Each choice dismisses the dialog first. Camera and album then call the
 * listener, which is read at tap time, so it may be set at any point before the user taps.
 */
package com.zero.xbzx.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.widget.CommonDialog;

/** Where a picture comes from: the camera or the album (layout dialog_start_camera, at the bottom). */
public class StartCameraDialog extends CommonDialog {
    /**
     * May stay null; the two choices then only dismiss the dialog.
     */
    private OnItemClickListener listener;

    public StartCameraDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.dialog_start_camera);
        // getWindow() is checked for null. Without a window the dialog keeps the style's default
        // position.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        // The dialog closes before the callback runs, so it is already gone when the callback
        // starts whatever screen it opens.
        findViewById(R.id.start_camera_capture).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onStartCapture();
            }
        });
        findViewById(R.id.start_camera_album).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onPicImage();
            }
        });
        findViewById(R.id.start_camera_cancel).setOnClickListener(v -> dismiss());
    }

    /** Words for changing an avatar. */
    public void updateUIForUpdateAvatar() {
        ((TextView) findViewById(R.id.start_camera_title)).setText("更换头像");
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * onStartCapture answers the camera choice and onPicImage the album choice.
     */
    public interface OnItemClickListener {
        void onPicImage();

        void onStartCapture();
    }
}
