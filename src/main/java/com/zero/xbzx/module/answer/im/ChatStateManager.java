package com.zero.xbzx.module.answer.im;

/**
 * What the ability test's chat has sent so far: the picture of the working and the explaining
 * video. "Uploaded" is set by the chat screen, "sent" from the messages shown.
 */
public final class ChatStateManager {
    private static boolean imageUploaded;
    private static boolean videoUploaded;
    private static boolean imageSent;
    private static boolean videoSent;

    private ChatStateManager() {
    }

    public static boolean isImageUploaded() {
        return imageUploaded;
    }

    public static void setImageUploaded(boolean uploaded) {
        imageUploaded = uploaded;
    }

    public static boolean isVideoUploaded() {
        return videoUploaded;
    }

    public static void setVideoUploaded(boolean uploaded) {
        videoUploaded = uploaded;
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
