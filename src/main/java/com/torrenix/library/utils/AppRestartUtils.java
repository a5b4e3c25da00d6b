/*
 * Restarts the app by launching its launcher activity in a new, cleared task and then killing the
 * current process.
 */
package com.torrenix.library.utils;

import android.app.Activity;
import android.content.Intent;

public final class AppRestartUtils {

    private AppRestartUtils() {
    }

    /** Starts the launcher activity in a fresh task, then ends this process. */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // With no launch intent nothing is started, yet the activity still finishes and the
        // process is killed.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
