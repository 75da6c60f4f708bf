/*
 * Hands a video URL to an installed app that handles video, using an ACTION_VIEW intent with a
 * video MIME type, and shows a toast when no such app exists. The public static mobileNetwork flag
 * is shared state that the course player's mobile-network dialog writes.
 */
package com.zero.xbzx.video.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zero.xbzx.common.utils.ToastUtils;

/** Plays a video full screen: hands its URL to the device's video player. */
public final class VideoPlayer {
    /** Set once the user agreed to play over the mobile network (no Wi-Fi). */
    public static boolean mobileNetwork;

    private VideoPlayer() {
    }

    /** cover: a picture shown before playing (unused by the system player); title: the video's name. */
    public static void play(Activity activity, String cover, String url, String title) {
        // A missing activity or an empty URL does nothing.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        // startActivity throws ActivityNotFoundException when no app accepts the intent; it is
        // caught here and reported by toast instead of crashing.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("没有可以播放视频的应用");
        }
    }
}
