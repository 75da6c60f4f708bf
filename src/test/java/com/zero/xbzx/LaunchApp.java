/*
 * Finds the launcher activity through the package manager and starts it; with the app.login
 * property set, it instead logs in with that phone and starts the screen the login opens. After
 * giving the first server calls time to answer, it collects the visible texts of the screen and of
 * any showing dialog. It writes PNG screenshots and a launch.txt report of those texts into the
 * output directory, and prints the same report.
 */
package com.zero.xbzx;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.zero.xbzx.module.account.CommonSettings;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app: the manifest's MAIN/LAUNCHER activity under Robolectric, with the server
 * stand-in running on 127.0.0.1; prints the texts the screen shows and writes a screenshot to
 * target/screenshots/launch.png. Not part of the test suite (its name doesn't end in Test):
 * mvn -q test -Dtest=LaunchApp [-Dapp.login=PHONE]   (logged in: the screen after the login)
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // The first launcher match is used.
        String className = found.get(0).activityInfo.name;
        assertNotNull(className);
        String phone = System.getProperty("app.login", "");
        Activity activity;
        if (phone.isEmpty()) {
            activity = start(new Intent(main).setClassName(app, className), Class.forName(className).asSubclass(Activity.class));
        } else {
            // a teacher who has accepted the agreement logs in with the phone's SMS code
            CommonSettings.setSplashAgreed(true);
            Intent next = logIn(phone);
            // The class is taken from the login's Intent, so whichever screen the login chose is
            // the one started.
            activity = start(next, Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
        }
        for (int i = 0; i < 30; i++) {   // lets the screen's first server calls answer
            idle();
            Thread.sleep(10);
        }
        // From here on the name comes from the running activity rather than from the manifest
        // lookup.
        className = activity.getClass().getName();

        // The app.screenshots property overrides the output directory.
        File dir = new File(System.getProperty("app.screenshots", "target/screenshots"));
        StringBuilder sb = new StringBuilder();
        View root = activity.getWindow().getDecorView();
        sb.append("Launched ").append(className).append(" (").append(root.getWidth()).append('x').append(root.getHeight()).append(")\n");
        print(root, sb);
        sb.append("Screenshot: ").append(Screens.writePng(root, new File(dir, "launch.png")).getAbsolutePath()).append('\n');
        // Only the most recently created dialog is checked, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            sb.append("Dialog:\n");
            print(dialogRoot, sb);
            sb.append("Screenshot: ").append(Screens.writePng(dialogRoot, new File(dir, "launch-dialog.png")).getAbsolutePath()).append('\n');
        }
        // UTF-8 keeps the Chinese screen texts intact in the report.
        Files.write(new File(dir, "launch.txt").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        System.out.print(sb);
    }

    /**
     * Writes each visible text on its own line, indented by two spaces.
     */
    private static void print(View root, StringBuilder sb) {
        List<String> texts = new ArrayList<>();
        Screens.visibleTexts(root, texts);
        for (String t : texts) {
            sb.append("  ").append(t).append('\n');
        }
    }
}
