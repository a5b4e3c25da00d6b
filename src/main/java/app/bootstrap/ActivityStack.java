/*
 * Holds one shared stack of activities: callers push each activity, look one up by exact class,
 * read the most recently pushed, and remove it when done.
 */
package app.bootstrap;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance = null;
    public Stack<Activity> activities = new Stack<Activity>();

    private ActivityStack() {

    }

    /**
     * Builds the shared instance on the first call, rechecking under the class lock so two threads
     * racing on that first call don't each build one.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void pushActivity(Activity act) {
        activities.add(act);
    }

    public Activity findActivity(Class<?> clazz) {
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity.getClass().equals(clazz)) return activity;
            }
        }
        return null;
    }

    public Activity getTopActivity() {
        if (activities.empty()) {
            return null;
        }
        return activities.lastElement();
    }

    public void removeActivity(Activity act) {
        if (act != null && activities.contains(act)) {
            activities.remove(act);
        }
    }


}
