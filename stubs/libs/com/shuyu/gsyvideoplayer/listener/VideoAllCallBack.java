/* Stand-in for GSYVideoPlayer's listener.VideoAllCallBack (GSYVideoPlayer is not served). */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    /** The video is ready and starts playing. */
    void onPrepared(String url, Object... objects);

    /** The video played to its end. */
    void onAutoComplete(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
