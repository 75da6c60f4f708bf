/* Stand-in for GSYVideoPlayer's listener.GSYVideoProgressListener: playback progress (ms). */
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
