/*
 * Hosts InteractNoticeFragment as its view delegate. After the base creation it sets up the
 * content and wires the back control to finish; on destroy, the delegate releases its handler
 * before the base teardown.
 */
package com.zero.xbzx.module.message.presenter;

import android.os.Bundle;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.module.groupchat.page.InteractNoticeFragment;

/** The students' likes and comments on the teacher's group tasks, a tab each. */
public class TeacherInteractNoticeActivity extends BaseActivity<InteractNoticeFragment, BaseDataBinder<?, ?>> {

    @Override
    protected Class<InteractNoticeFragment> getViewDelegateClass() {
        return InteractNoticeFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.setupContent(this);
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> finish(), R.id.interact_back);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the delegate releases its handler while the base
        // activity is still intact.
        mViewDelegate.releaseHandler();
        super.onDestroy();
    }
}
