package com.zero.xbzx.api.chat.model.entities;

/**
 * A chat video: its server URLs and, while it is being sent, the local files (the fields of PicInfo).
 */
public class VideoInfo extends PicInfo {
}
