package com.zero.xbzx.module.studygroup.presenter;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder for SelfClockActivity.kt, which is not built yet (issue 11/12 brings it in): delete this file
 * when SelfClockActivity.kt is built. It lets the group chat, which opens this screen, compile; it shows
 * nothing.
 */
public class SelfClockActivity extends AppCompatActivity {
}
