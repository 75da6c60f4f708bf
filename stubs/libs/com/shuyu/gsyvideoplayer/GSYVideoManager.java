/* Stand-in for GSYVideoPlayer's GSYVideoManager: the one player that plays at a time. */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static StandardGSYVideoPlayer current;

    private GSYVideoManager() {
    }

    /** Called by a player that starts: any other one stops. */
    public static void setCurrent(StandardGSYVideoPlayer player) {
        if (current != null && current != player) {
            current.release();
        }
        current = player;
    }

    /** Leaves full screen if the playing video is in it; true when it was. */
    public static boolean backFromWindowFull(Context context) {
        if (current != null && current.isIfCurrentIsFullscreen()) {
            current.exitWindowFullscreen();
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
