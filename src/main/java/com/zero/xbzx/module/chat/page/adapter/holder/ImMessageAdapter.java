/*
 * Extends the teacher chat adapter with read-only queries over its messages. Picture lists come
 * straight from the inherited getSelectedImages, while the video checks walk the inherited
 * dataList in order. groupStatus is a plain public field written by setGroupStatus and left for
 * the rows to read.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.content.Context;

import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.module.chat.adapter.TeacherImMessageAdapter;
import com.zero.xbzx.module.chat.page.adapter.listener.AdapterCallback;

import java.util.ArrayList;

/** The messages of a question shown for reading (the quality test's, the ability test's). */
public class ImMessageAdapter extends TeacherImMessageAdapter {
    public ImMessageAdapter(Context context, String userId, AdapterCallback callback) {
        super(context, userId, callback);
    }

    /** Every picture of the question, in order (for the picture preview). */
    public ArrayList<String> getSelectedPaths() {
        return getSelectedImages();
    }

    /**
     * Returns the same inherited list as getSelectedPaths; both hand back whatever
     * getSelectedImages builds.
     */
    public ArrayList<String> getImagePaths() {
        return getSelectedImages();
    }

    public boolean hasImage() {
        return !getSelectedImages().isEmpty();
    }

    public boolean hasVideo() {
        // Stops at the first Video message, so an empty list gives false.
        for (AoMessage message : dataList) {
            if (message.getType() == ImContentType.Video) {
                return true;
            }
        }
        return false;
    }

    /** The group's status, kept for the rows. */
    public int groupStatus;

    public void setGroupStatus(int status) {
        groupStatus = status;
    }

    /** Every video of the question, in order (local path, else its address). */
    public ArrayList<String> getVideoPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (AoMessage message : dataList) {
            if (message.getType() == ImContentType.Video && message.getVideoInfo() != null) {
                String path = message.getVideoInfo().getLocalVideoPath();
                // Only a null local path falls back to the address. Video messages without video
                // info add nothing, so the list can be shorter than the number of videos.
                paths.add(path != null ? path : message.getVideoInfo().getVideoUrl());
            }
        }
        return paths;
    }
}
