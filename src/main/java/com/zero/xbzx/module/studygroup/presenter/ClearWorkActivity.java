package com.zero.xbzx.module.studygroup.presenter;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder for ClearWorkActivity.kt, which is not built yet (issue 11/12 brings it in): delete this file
 * when ClearWorkActivity.kt is built. It lets the group chat, which opens this screen, compile; it shows
 * nothing.
 */
public class ClearWorkActivity extends AppCompatActivity {
}
