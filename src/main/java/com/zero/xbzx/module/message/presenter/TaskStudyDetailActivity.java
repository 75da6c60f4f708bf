package com.zero.xbzx.module.message.presenter;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder of a screen the group chat opens (a timing-study task's detail); issue 11/12 writes it. Until then it shows nothing.
 */
public class TaskStudyDetailActivity extends AppCompatActivity {
}
