package app.tracking;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Global hooks of the tracker: an uncaught exception is reported as a "crash" event before the
 * previous handler runs.
 */
final class TrackHooks {
    private static boolean installed;

    private TrackHooks() {
    }

    static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("thread", thread.getName());
            body.put("message", String.valueOf(e));
            body.put("stack", Log.getStackTraceString(e));
            TrackManager.getInstance().report(new LogEvent("crash", "jserror", body));
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
