/*
 * Supplies the teacher app's answers to AppConfig. It always reports the teacher app and names the
 * teacher main and login screens. On init it starts the real-time layer and then
 * AdvanceLoadX5Service.
 */
package com.zero.xbzx.e;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.login.presenter.TeacherLoginActivity;
import com.zero.xbzx.module.teacher.RealTimeStarter;
import com.zero.xbzx.service.AdvanceLoadX5Service;

/** What the teacher app sets in AppConfig: its screens, and its start-up work. */
public class AppInitializer {

    public boolean isTeacherApp() {
        return true;
    }

    public Class<? extends Activity> getMainActivityClass() {
        return NewTeacherMainActivity.class;
    }

    public Class<? extends Activity> getLoginActivityClass() {
        return TeacherLoginActivity.class;
    }

    public void init(Application application) {
        // RealTimeStarter gets the application first; the service start follows in the same call.
        RealTimeStarter.init(application);
        application.startService(new Intent(application, AdvanceLoadX5Service.class));
    }
}
