package com.zero.xbzx.module.message.presenter;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder of a screen the group chat opens (a group's task history); issue 11/12 writes it. Until then it shows nothing.
 */
public class TaskHistoryActivity extends AppCompatActivity {
}
