/* Stand-in for X5's IX5WebViewExtension: what only the X5 core offers (absent on the system core). */
package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.Canvas;

public interface IX5WebViewExtension {
    void snapshotWholePage(Canvas canvas, boolean scrollToTop, boolean scrollBack, Runnable done);
}
