/*
 * Process-wide singleton that maps each activity to the set of JS handlers registered for it. An
 * activity can then forward its onActivityResult to all of them through dispatchActivityResult,
 * and unregister drops an activity's whole set at once.
 */
package com.torrenix.basics.view.widget.jswebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ActivityJsHandlerRegistry {

    private HashMap<Activity, CopyOnWriteArraySet<ActivityJsHandler>> handlersByActivity = new HashMap<Activity, CopyOnWriteArraySet<ActivityJsHandler>>();

    private static ActivityJsHandlerRegistry instance;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads that both saw null from each creating one.
     */
    public static ActivityJsHandlerRegistry getInstance() {
        if (instance == null) {
            synchronized (ActivityJsHandlerRegistry.class) {
                if (instance == null) {
                    instance = new ActivityJsHandlerRegistry();
                }
            }
        }
        return instance;
    }

    private ActivityJsHandlerRegistry(){}

    public void register(Activity activity, ActivityJsHandler handler) {
        CopyOnWriteArraySet<ActivityJsHandler> activityJsHandlers = handlersByActivity
                .get(activity);
        // The first handler for an activity gets a fresh set; adding an equal handler again leaves
        // the set unchanged.
        if (activityJsHandlers == null) {
            activityJsHandlers = new CopyOnWriteArraySet<ActivityJsHandler>();
        }
        activityJsHandlers.add(handler);
        handlersByActivity.put(activity, activityJsHandlers);
    }


    public void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CopyOnWriteArraySet<ActivityJsHandler> capos = handlersByActivity
                .get(activity);
        if (capos == null || capos.isEmpty()) {
            return;
        }
        // Iteration runs over a snapshot of the copy-on-write set, so a handler registered during
        // dispatch does not disturb the loop.
        for (ActivityJsHandler capo : capos) {
            if (capo != null) {
                capo.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    public void unregister(Context activity) {
        handlersByActivity.remove(activity);
    }
}
