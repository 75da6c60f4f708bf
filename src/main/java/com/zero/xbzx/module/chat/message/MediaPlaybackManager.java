/*
 * Keeps every voice message's player and its icon in one shared map so that only one plays at a
 * time. Callers register each player under an index together with its icon, animation and still
 * image; pauseOthers and pauseAll pause the matching players and put their icons back to the still
 * image. releaseAll stops, releases and removes all of them. The single instance is created when
 * the class loads.
 */
package com.zero.xbzx.module.chat.message;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MediaPlaybackManager {

    private static final MediaPlaybackManager instance;

    static {
        instance = new MediaPlaybackManager();
    }

    @SuppressLint("UseSparseArrays")
    private Map<Integer, MediaPlaybackManager.PlaybackEntry> playerEntries;

    private MediaPlaybackManager() {
        playerEntries = new HashMap<>();
    }

    public static MediaPlaybackManager getInstance() {
        return instance;
    }

    /**
     * A second register with the same index replaces the entry; the earlier player isn't stopped
     * or released here.
     */
    public void register(int index, MediaPlayer player, ImageView imageView, AnimationDrawable animation, @DrawableRes int imageResId) {
        PlaybackEntry entry = new PlaybackEntry(player, imageView, animation, imageResId);
        playerEntries.put(index, entry);
    }

    public void release() {
        releaseAll();
    }

    public void stop() {
        pauseAll();
    }

    /**
     * Entries are removed through the iterator so the map can shrink during the loop. An
     * IllegalStateException from a player ends the whole loop, so later entries stay in the map.
     */
    public void releaseAll() {
        try {
            Iterator<Integer> itr = playerEntries.keySet().iterator();

            while (itr.hasNext()) {
                Integer key = itr.next();
                PlaybackEntry entry = playerEntries.get(key);
                MediaPlayer player = entry.player;
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.release();
                }
                itr.remove();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    class PlaybackEntry {
        private MediaPlayer player;
        private ImageView imageView;
        private AnimationDrawable animation;
        @DrawableRes
        private int imageResId;

        PlaybackEntry(MediaPlayer player, ImageView imageView, AnimationDrawable animation, @DrawableRes int imageResId) {
            this.player = player;
            this.imageView = imageView;
            this.animation = animation;
            this.imageResId = imageResId;
        }

        /**
         * Pauses instead of stopping, so the player can resume; stops the animation and puts the
         * still image back on the icon.
         */
        void reset() {
            try {
                if (player.isPlaying()) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            if (animation != null && animation.isRunning()) {
                animation.stop();
            }
            if (null != imageView)
                imageView.setImageResource(imageResId);
        }
    }

    /**
     * key is unboxed for the comparison, so every entry except the one at currentIndex is reset.
     */
    public void pauseOthers(int currentIndex) {
        Iterator<Integer> itr = playerEntries.keySet().iterator();
        while (itr.hasNext()) {
            Integer key = itr.next();
            if (key != currentIndex) {
                PlaybackEntry entry = playerEntries.get(key);
                entry.reset();
            }
        }
    }

    public void pauseAll() {
        Iterator<Integer> itr = playerEntries.keySet().iterator();
        while (itr.hasNext()) {
            Integer key = itr.next();
            PlaybackEntry entry = playerEntries.get(key);
            entry.reset();
        }
    }

}
