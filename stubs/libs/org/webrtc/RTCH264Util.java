/*
 * Stand-in for the WebRTC build's H.264 check (org.webrtc.RTCH264Util): whether this phone can
 * encode and decode H.264 for a video call. The stand-in answers supported.
 */
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

public class RTCH264Util {
    private IsSupportH264Listener listener;

    public interface IsSupportH264Listener {
        /** H.264 works: the call may go on. */
        void onSupport();

        /** H.264 does not work: the notice (the message given to isSupportH264) is shown. */
        void onNoSupport();

        /** The notice of onNoSupport was closed. */
        void onDismiss();
    }

    public void setH264Listener(IsSupportH264Listener listener) {
        this.listener = listener;
    }

    /** Checks, then tells the listener on the main thread; message is the notice for a phone without H.264. */
    public void isSupportH264(String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onSupport();
            }
        });
    }
}
