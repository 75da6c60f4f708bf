/*
 * Shows a prompt asking the user to log in and, when they agree, opens the login screen and waits
 * for a login_state_change event on the app's EventBus to run the stored action. The event
 * listener is registered only after the button is tapped. It is removed by the first event or when
 * the activity that showed the prompt is destroyed, whichever comes first.
 */
package com.zero.xbzx.module.grouptaskcenter.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.ui.dialog.CommDialog;

/**
 * Asks a user who is not logged in to log in first; after a login ("login_state_change") the
 * action that needed it runs.
 */
public class LoginRequiredDialog {
    private CommDialog dialog;
    private Runnable afterLogin;
    private final EventListener loginListener = new EventListener() {
        @Override
        public String getEventName() {
            return "login_state_change";
        }

        @Override
        public void onEvent(Event event) {
            // Unregistering first makes the action run at most once per registration, even if more
            // state changes follow.
            EventBus.getInstance().unregister(this);
            if (afterLogin != null) {
                afterLogin.run();
            }
        }
    };

    public void show(Activity activity, Runnable afterLogin) {
        // Only the latest action is kept; a later show replaces the one the shared listener will
        // run.
        this.afterLogin = afterLogin;
        dialog = new CommDialog(activity);
        dialog.setContentTitle("温馨提示").setMessage("登录后才能使用哦").setPositiveButton("去登录", v -> {
            dialog.dismiss();
            EventBus.getInstance().register(loginListener);
            // Ties the listener's life to the showing activity: if that activity is destroyed
            // before any login event, the listener is dropped and the action never runs.
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityDestroyed(Activity destroyed) {
                    // Callbacks arrive for every activity in the app; only the one that showed the
                    // prompt counts, and the callback then unregisters itself.
                    if (destroyed == activity) {
                        EventBus.getInstance().unregister(loginListener);
                        destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
                    }
                }

                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }
            });
            // The login screen class is looked up through AppConfig when the button is tapped.
            activity.startActivity(new Intent(activity, AppConfig.getLoginActivityClass()));
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
