package com.zero.xbzx.module.studygroup.view;

import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.utils.ToastUtils;

class StoragePermissionCallback implements PermissionCallback {
    final WorkImageClickListener listener;

    StoragePermissionCallback(WorkImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGetPermission() {
        // Reads currentImageUrl at grant time, so a click in between would change which image opens.
        listener.activity.editImage(listener.view.currentImageUrl);
    }

    @Override
    public void onPermissionDenied() {
        ToastUtils.showWarning("拒绝了获取读写存储卡权限");
    }
}
