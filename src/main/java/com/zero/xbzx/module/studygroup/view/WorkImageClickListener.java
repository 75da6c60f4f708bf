/*
 * Handles taps on homework images. For the five statuses in which the teacher may still correct,
 * it records the tapped row and URL on the view and opens the image editor, asking for storage
 * permission first when it is not yet granted. Any other status, including a refund request, opens
 * a full-screen preview of all the images starting at the tapped index.
 */
package com.zero.xbzx.module.studygroup.view;

import android.Manifest;
import android.content.Intent;

import com.zero.xbzx.R;
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus;
import com.zero.xbzx.common.mvp.permission.PermissionUtils;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.studygroup.presenter.TeacherHomeWorkDetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;

class WorkImageClickListener implements Function2<String, Integer, Unit> {
    final TeacherWorkDetailView view;
    final TeacherHomeWorkDetailActivity activity;

    WorkImageClickListener(TeacherWorkDetailView view, TeacherHomeWorkDetailActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public Unit invoke(String imgUrl, Integer index) {
        if (view.remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.作业疑问.getStatus()) || view.remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.提交修正.getStatus()) || view.remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.已提交批阅.getStatus()) || view.remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.批阅中.getStatus())
                || view.remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.待批阅.getStatus())) {///批阅中，待批阅，作业疑问，提交修正，已提交批阅的作业图片，可以点击批改
            //批改作业
            view.selectedIndex = index;
            // Stored before the permission check because the permission callback reads currentImageUrl
            // once access is granted.
            view.currentImageUrl = imgUrl;
            // Both read and write access must already be held. Otherwise a
            // StoragePermissionCallback is passed; it opens the editor for currentImageUrl once
            // access is granted and shows a warning toast if it is denied.
            boolean allow = PermissionUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (allow) {
                activity.editImage(imgUrl);
            } else {
                activity.requestPermission("批改作业需要申请读写存储卡权限，是否申请开通？", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new StoragePermissionCallback(this));
            }
        } else {
            //查看作业
            List<String> dataList = view.correctAdapter.getDataList();
            Intent intent = new Intent(activity, ImagePreviewActivity.class);
            // Copying into an ArrayList lets the list go into the intent as a Serializable extra.
            intent.putExtra("image_urls", new ArrayList<>(dataList));
            intent.putExtra("select_index", index);
            activity.startActivity(intent);
            // The current screen gets no exit animation while the preview opens with its own
            // animation.
            activity.overridePendingTransition(R.anim.none, R.anim.activity_open);
        }
        return null;
    }
}
