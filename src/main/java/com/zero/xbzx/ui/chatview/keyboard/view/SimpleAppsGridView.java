package com.zero.xbzx.ui.chatview.keyboard.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The "+" panel of a 1:1 answer chat: album, camera, explanation video, for a video question the
 * call, and the submit once the answer has what it needs. A tap reports the function's id.
 */
public class SimpleAppsGridView extends LinearLayout {
    public static final int FUNCTION_ALBUM = 1;
    public static final int FUNCTION_CAMERA = 2;
    public static final int FUNCTION_SUBMIT = 3;
    public static final int FUNCTION_VIDEO = 5;
    public static final int FUNCTION_CALL = 12;
    private final GridView grid;
    private final AppsAdapter.OnFunctionItemClickListener listener;

    public SimpleAppsGridView(Context context, AppsAdapter.OnFunctionItemClickListener listener) {
        super(context);
        this.listener = listener;
        grid = new GridView(context);
        grid.setNumColumns(4);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The functions for this question; canSubmit adds the submit (a picture or video was sent). */
    public void setShowData(AoGroup group, boolean canSubmit) {
        boolean videoCall = group != null && TextUtils.equals(group.getMethod(), "3");
        setShowData(4, true, videoCall, canSubmit);
    }

    /** The functions in that many columns: the album and camera, the video call, the submit. */
    public void setShowData(int columns, boolean withMedia, boolean withVideoCall, boolean canSubmit) {
        grid.setNumColumns(columns);
        List<AppsAdapter.AppBean> apps = new ArrayList<>();
        if (withMedia) {
            apps.add(new AppsAdapter.AppBean(FUNCTION_ALBUM, R.drawable.chat_func_album, "相册"));
            apps.add(new AppsAdapter.AppBean(FUNCTION_CAMERA, R.drawable.chat_func_camera, "拍照"));
            apps.add(new AppsAdapter.AppBean(FUNCTION_VIDEO, R.drawable.chat_func_video, "录视频"));
        }
        if (withVideoCall) {
            apps.add(new AppsAdapter.AppBean(FUNCTION_CALL, R.drawable.chat_func_call, "视频通话"));
        }
        if (canSubmit) {
            apps.add(new AppsAdapter.AppBean(FUNCTION_SUBMIT, R.drawable.chat_func_submit, "提交答案"));
        }
        grid.setAdapter(new AppsAdapter(getContext(), apps, listener));
    }
}
