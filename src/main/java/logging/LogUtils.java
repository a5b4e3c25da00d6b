/*
 * Wraps android.util.Log behind one static switch. Logging is on until init runs and afterwards
 * stays on only when the app's debuggable flag is set, so calls made before init log in any build.
 */
package logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/** Logcat logging, switched on by init() for debuggable builds only. */
public class LogUtils {
    private static final String TAG = "AppLog";
    private static boolean enabled = true;

    public static void init(Context context) {
        enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void logTag(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as the text null.
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        if (enabled) Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
