package com.zero.xbzx.module.grouptaskcenter.presenter;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder of a screen the group chat opens (a discussion topic's detail); issue 11/12 writes it. Until then it shows nothing.
 */
public class TaskTopicTalkDetailActivity extends AppCompatActivity {
}
