/*
 * Follows every activity's lifecycle to keep three things: a list of created and not yet destroyed
 * activities, a static reference to the most recently resumed one, and a count of started
 * activities that drives BaseApp's background flag. When the count rises from zero, the app is
 * treated as foregrounded and all notifications are cancelled. When it falls to zero, the app is
 * marked as in the background.
 */
package com.torrenix.doctor.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torrenix.library.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

import app.common.NotificationHelper;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private int startedCount = 0;
    public static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * BaseApp adopts this list by reference, so it sees every add and remove made here.
     */
    private List<Activity> activities = new ArrayList<>();

    public List<Activity> getActivities() {
        return activities;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the step from zero to one counts as coming to the foreground: moving from activity
        // A to B starts B before A stops, so the count goes 1, 2, 1 and never touches zero.
        if (startedCount == 1) {
            Logger.log("APP处于前台");
            onForeground();
            BaseApp.setBackground(false);
            NotificationHelper.getNotificationManager(activity).cancelAll();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            Logger.log("APP处于后台");
            BaseApp.setBackground(true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);

        // Cleared only if the destroyed activity is still the current one, so an activity resumed
        // after it stays current.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    private void onForeground() {


    }
}
