/*
 * Holds two process-wide flags, one for the picture and one for the video; the uploaded and sent
 * accessors read and write the same field.
 */
package com.zero.xbzx.module.answer.im;

/**
 * What the ability test's chat has sent so far: the picture of the working and the explaining
 * video. The chat writes it from the messages shown (sent); submitting reads it (uploaded); both
 * names are the one state, which the test screen clears when it closes.
 */
public final class ChatStateManager {
    /**
     * Static fields outlive any one screen, so they stay true until something sets them false;
     * setImageUploaded(true) also makes isImageSent() true.
     */
    private static boolean imageSent;
    private static boolean videoSent;

    private ChatStateManager() {
    }

    public static boolean isImageUploaded() {
        return imageSent;
    }

    public static void setImageUploaded(boolean uploaded) {
        imageSent = uploaded;
    }

    public static boolean isVideoUploaded() {
        return videoSent;
    }

    public static void setVideoUploaded(boolean uploaded) {
        videoSent = uploaded;
    }

    public static boolean isImageSent() {
        return imageSent;
    }

    public static void setImageSent(boolean sent) {
        imageSent = sent;
    }

    public static boolean isVideoSent() {
        return videoSent;
    }

    public static void setVideoSent(boolean sent) {
        videoSent = sent;
    }
}
