package com.zero.xbzx.ui.chatview.takevideo;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder of the 1:1 chat's camera screen (taking a photo or a video).
 * ChatMessageSender, which the group chat uses for its photo picker, opens it; it shows nothing.
 */
public class CameraActivity extends AppCompatActivity {
}
