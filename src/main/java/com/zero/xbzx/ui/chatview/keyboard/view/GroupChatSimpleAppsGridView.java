package com.zero.xbzx.ui.chatview.keyboard.view;

import android.content.Context;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The group chat's "+" panel: the owner's functions, 9 a notice to type and 10 muting (or
 * unmuting) everyone; a tap reports the function's id.
 */
public class GroupChatSimpleAppsGridView extends LinearLayout {
    public static final int FUNCTION_NOTICE = 9;
    public static final int FUNCTION_MUTE = 10;
    private final GridView grid;
    private final AppsAdapter.OnFunctionItemClickListener listener;

    public GroupChatSimpleAppsGridView(Context context, AppsAdapter.OnFunctionItemClickListener listener) {
        super(context);
        this.listener = listener;
        grid = new GridView(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Lays the functions out in that many columns; withVoiceCall and withVideoCall would add the
     * calls of a 1:1 chat, which a group does not have.
     */
    public void setShowData(int columns, boolean withVoiceCall, boolean withVideoCall) {
        grid.setNumColumns(columns);
        List<AppsAdapter.AppBean> apps = new ArrayList<>();
        apps.add(new AppsAdapter.AppBean(FUNCTION_NOTICE, R.drawable.groups_func_notice, "发通知"));
        apps.add(new AppsAdapter.AppBean(FUNCTION_MUTE, R.drawable.groups_func_mute, "全员禁言"));
        grid.setAdapter(new AppsAdapter(getContext(), apps, listener));
    }
}
