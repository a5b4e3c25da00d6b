/*
 * Finds the current process name by trying three lookups in order. First
 * Application.getProcessName on Android P and later, then a reflective call to
 * ActivityThread.currentProcessName, then a search of the running app processes for this pid. The
 * first non-empty answer is kept in a static field and returned on later calls without another
 * lookup.
 */
package app.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessNameUtils {
    private static String cachedProcessName;

    /**
     * get process name
     *
     * @param context must not be null
     * @return the name of the current process, or null if it can't be found
     */
    @Nullable
    public static String getProcessName(@NonNull Context context) {
        // A null or empty value is not treated as cached, so a failed lookup is retried on every
        // call.
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        cachedProcessName = getProcessNameFromApplication();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        cachedProcessName = getProcessNameByReflection();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        cachedProcessName = getProcessNameFromActivityManager(context);
        return cachedProcessName;
    }


    public static String getProcessNameFromActivityManager(@NonNull Context context) {
        // A null context gives null rather than an exception.
        if (context == null) return null;
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    // Matches on pid and returns null if the system list is unavailable or lacks
                    // this process.
                    if (info.pid == pid) return info.processName;
                }
            }

        }

        return null;
    }

    public static String getProcessNameByReflection() {
        String processName = null;
        try {
            // The class is loaded without initialisation through the framework class loader. Any
            // failure, such as the method not existing on the running Android version, is caught
            // and yields null.
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method declaredMethod = activityThread.getDeclaredMethod("currentProcessName", (Class<?>[]) new Class[0]);
            declaredMethod.setAccessible(true);
            Object result = declaredMethod.invoke(null);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }


    public static String getProcessNameFromApplication() {
        String processName = null;
        // Below API 28 this returns null, so getProcessName moves on to the next lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) processName = Application.getProcessName();
        return processName;
    }
}
