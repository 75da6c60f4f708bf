package com.zero.xbzx.api.app.mode;

/** The server's rules for answering by video; kept as it came (TeacherInfoCache). */
public class VideoRegulate {
}
