/*
 * Keeps a list of the app's live activities, with the most recently resumed one last. Registered
 * as the application's lifecycle callbacks, it adds an activity when it is created, moves it to
 * the end when it resumes and drops it when it is destroyed. It therefore knows only activities
 * created after registration. Callers read the top activity or find one by class, and can finish
 * one activity, a class of them, all, or all but the top; the finish methods also take activities
 * out of the list themselves.
 */
package com.zero.xbzx.common.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The open activities, oldest first; kept by the application's lifecycle callbacks. */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    /**
     * The list has no locking; the lifecycle callbacks that change it run on the main thread.
     */
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public static ActivityStack instance() {
        return instance;
    }

    public Activity getTopActivity() {
        // Null when nothing is open; otherwise the last entry, which onActivityResumed keeps as
        // the resumed one.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity topActivity() {
        return getTopActivity();
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public Activity tryGetTopActivity() {
        return getTopActivity();
    }

    public Activity currentActivity() {
        return getTopActivity();
    }

    /** The newest open activity of the class, or null. */
    public Activity getActivity(Class<? extends Activity> cls) {
        // Scans from the end, so when two instances are open the more recently resumed one is
        // returned; isInstance also matches subclasses.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (cls.isInstance(activities.get(i))) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** Moves an open activity to the top (the one the user sees). */
    public void setTopActivity(Activity activity) {
        // Removing first keeps each activity in the list only once; an activity not yet listed is
        // simply appended.
        activities.remove(activity);
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void remove(Activity activity) {
        removeActivity(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removed before finish so the stack stops reporting it while it shuts down; the later
            // remove in onActivityDestroyed then finds nothing.
            activities.remove(activity);
            activity.finish();
        }
    }

    /** Finishes every open activity of the class. */
    public void finishActivity(Class<? extends Activity> cls) {
        // Walks a copy, because finishActivity removes from the list and would otherwise cause a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (cls.isInstance(activity)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once rather than one by one in onActivityDestroyed, so getTopActivity returns
        // null straight afterwards.
        activities.clear();
    }

    public void finishAllActivity() {
        finishAllActivities();
    }

    public void finishAll() {
        finishAllActivities();
    }

    /** Finishes every open activity but the top one. */
    public void finishOthers() {
        // Read before the loop, so the activity that is kept stays fixed while the others are
        // removed.
        Activity top = getTopActivity();
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != top) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Appended at creation, so a new activity counts as top even before it resumes.
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Returning to an earlier activity resumes it, which brings it back to the end of the
        // list.
        setTopActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
