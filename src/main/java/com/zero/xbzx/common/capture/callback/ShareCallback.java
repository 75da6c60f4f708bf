/*
 * Receives the result of ShareImageBuilder.share: the picture on success, or an error code and
 * message on failure.
 */
package com.zero.xbzx.common.capture.callback;

import android.graphics.Bitmap;

/** The outcome of making a share picture. */
public interface ShareCallback {
    /** save: whether the picture was written to the output path. */
    void onSuccess(Bitmap bitmap, boolean save);

    void onCancel();

    void onFail(int code, String errorInfo);
}
