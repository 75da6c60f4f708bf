package com.zero.xbzx.ui;

import com.zero.xbzx.common.utils.ToastUtils;

public final class UIToast {
    private UIToast() {
    }

    public static void show(String message) {
        ToastUtils.show(message);
    }
}
