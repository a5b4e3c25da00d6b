/*
 * Static entry point for app logging. Every method, including the aliases and the Tagged objects
 * from tag(), ends in print with an Android priority, a tag that may be null and a message. print
 * passes the entry to each adapter added through addLogAdapter. Entries logged before the first
 * adapter is added go to logcat directly.
 */
package com.torrenix.library.utils.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** App log facade: entries go to every added LogAdapter, or straight to logcat when none was added. */
public final class Logger {

    /**
     * Copy-on-write, so an adapter can be added on one thread while print iterates on another.
     */
    private static final List<LogAdapter> ADAPTERS = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        ADAPTERS.add(adapter);
    }

    static void print(int priority, String tag, String message) {
        if (ADAPTERS.isEmpty()) {
            // Null tag and message are replaced here, as LogAdapter does for adapter output.
            Log.println(priority, tag == null ? "Logger" : tag, message == null ? "null" : message);
        }
        for (LogAdapter adapter : ADAPTERS) {
            adapter.log(priority, tag, message);
        }
    }

    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    public static Tagged getLogger(String tag) {
        return tag(tag);
    }

    public static Tagged forTag(String tag) {
        return tag(tag);
    }

    public static void d(String message) {
        print(Log.DEBUG, null, message);
    }

    public static void d(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void debug(String message) {
        d(message);
    }

    /**
     * Logs the throwable's stack trace text at debug level.
     */
    public static void debug(String tag, Throwable t) {
        print(Log.DEBUG, tag, Log.getStackTraceString(t));
    }

    public static void log(String message) {
        d(message);
    }

    public static void logMessage(String message) {
        d(message);
    }

    public static void verbose(String message) {
        print(Log.VERBOSE, null, message);
    }

    public static void info(String message) {
        print(Log.INFO, null, message);
    }

    public static void logInfo(String message) {
        info(message);
    }

    /** A Throwable is logged with its stack trace, anything else as its text. */
    public static void error(Object message) {
        print(Log.ERROR, null, message instanceof Throwable
                ? Log.getStackTraceString((Throwable) message) : String.valueOf(message));
    }

    public static void logError(String message) {
        error(message);
    }

    public static void logThrowable(Throwable t) {
        error(t);
    }

    /**
     * Any object is logged at info level through String.valueOf, so null becomes "null".
     */
    public static void writeLog(String tag, Object data) {
        print(Log.INFO, tag, String.valueOf(data));
    }

    /** Logger bound to one tag. */
    public static final class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void debug(String message) {
            print(Log.DEBUG, tag, message);
        }

        public void log(String message) {
            debug(message);
        }

        public void value(Object value) {
            debug(String.valueOf(value));
        }

        public void info(String message) {
            print(Log.INFO, tag, message);
        }

        public void error(String message) {
            print(Log.ERROR, tag, message);
        }
    }
}
