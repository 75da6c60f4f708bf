/*
 * Screen that shows a group's invite code from its intent extras and, through InviteInfoPresenter,
 * the teacher's invite info and link. Copy and share both build the same text: the formatted
 * invite string with the group name and code, plus the link once the view has one. Clicks on back,
 * copy and share all go to one handler.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.account.presenter2.InviteInfoPresenter;
import com.zero.xbzx.module.security.InviteView;
import com.zero.xbzx.ui.UIToast;

/**
 * Invites students to a group: shows its invite code ("code", with "share_group_type" and
 * "student_group_renoname") and the teacher's invite link, which can be copied or shared.
 */
public class FreeJobInviteActivity extends BaseActivity<InviteView, InviteInfoPresenter> {
    private String code;
    private String groupName;

    @Override
    protected Class<InviteView> getViewDelegateClass() {
        return InviteView.class;
    }

    @Override
    public InviteInfoPresenter getDataBinder() {
        return new InviteInfoPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = getIntent().getStringExtra("code");
        groupName = getIntent().getStringExtra("student_group_renoname");
        // A missing share_group_type falls back to 0; the code and name are null if their extras
        // are absent.
        mViewDelegate.showGroup(groupName, getIntent().getIntExtra("share_group_type", 0), code);
        // 0: how many students the teacher has invited, and the link that invites more
        mBinder.loadInviteInfo(0);
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(this::onClick, R.id.invite_back, R.id.invite_copy, R.id.invite_share);
    }

    private void onClick(View view) {
        if (view.getId() == R.id.invite_back) {
            finish();
        } else if (view.getId() == R.id.invite_copy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the full invite text as plain text under the label invite, then confirms with
            // a toast.
            clipboard.setPrimaryClip(ClipData.newPlainText("invite", inviteText()));
            UIToast.show("已复制到剪切板");
        } else if (view.getId() == R.id.invite_share) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, inviteText());
            // Wraps ACTION_SEND in a chooser titled with the share string, so the user picks the
            // app to send through.
            startActivity(Intent.createChooser(send, getString(R.string.groups_invite_share)));
        }
    }

    private String inviteText() {
        String text = getString(R.string.groups_invite_text, groupName, code);
        // Before the presenter has delivered a link, getLink is null and only the code text is
        // used; for example, text T with link L gives T, a space, then L.
        return mViewDelegate.getLink() == null ? text : text + " " + mViewDelegate.getLink();
    }
}
