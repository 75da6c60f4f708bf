/*
 * Helpers for tests that inspect a screen: one walks a view tree depth first and collects the
 * non-empty texts of the shown text views, each tagged with its id's resource name; the other
 * draws an already laid-out view into a bitmap and saves it as a lossless PNG.
 */
package com.zero.xbzx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Test helpers: the texts a view tree shows, and a view drawn into a PNG. */
public final class Screens {
    private Screens() {
    }

    public static void visibleTexts(View v, List<String> out) {
        // isShown is false when any ancestor is hidden, so a hidden group skips its whole subtree.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                // Ids of zero or less get no tag; a view with id tv_title showing Hi is listed as
                // "[tv_title] Hi".
                String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
                out.add((id.isEmpty() ? "" : "[" + id + "] ") + t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                visibleTexts(g.getChildAt(i), out);
            }
        }
    }

    public static File writePng(View root, File out) throws IOException {
        out.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
