package com.zero.xbzx.module.grouptaskcenter.presenter;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder of a screen the group chat opens (作业清零 (a sign task's day)); issue 11/12 writes it. Until then it shows nothing.
 */
public class TaskWorkClearActivity extends AppCompatActivity {
}
