/*
 * Fills the invite page's labels. showGroup writes the group name, a type label and the invite
 * code. showInviteInfo writes the invited count through a format string and keeps the link for
 * getLink. Both look their views up on each call, so the fragment's view must already exist.
 */
package com.zero.xbzx.module.security;

import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.common.mvp.view.BaseFragment2;

/**
 * The invite page (layout activity_free_job_invite): the group's name and invite code, how many
 * students the teacher has brought in, and the link that invites more.
 */
public class InviteView extends BaseFragment2 {
    private String link;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_free_job_invite;
    }

    public void showGroup(String groupName, int groupType, String code) {
        ((TextView) findView(R.id.invite_group_name)).setText(groupName);
        ((TextView) findView(R.id.invite_group_type)).setText(groupType == 200 ? "一起作业小组"
                : groupType == 100 || groupType == 300 ? "一起自律小组" : "萌新小组");
        ((TextView) findView(R.id.invite_code)).setText(code);
    }

    public void showInviteInfo(int count, String url) {
        // Stored so that getLink can return the link without reading the label back.
        link = url;
        ((TextView) findView(R.id.invite_count)).setText(getContext().getString(R.string.groups_invite_count, count));
        ((TextView) findView(R.id.invite_link)).setText(url);
    }

    /** The invite link, once loaded (null until then). */
    public String getLink() {
        return link;
    }
}
