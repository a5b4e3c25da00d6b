/*
 * Writes debug, info and error messages through the xlog Log class when logEnabled is true, which
 * starts as the opposite of GlobalEnv.isRelease(). Each message is prefixed with the AppLogs tag
 * and the calling class, method and line, for example AppLogs:app.ui.Home.onCreate:42>msg.
 */
package app.common;

import com.torrenix.doctor.app.GlobalEnv;
import com.tencent.mars.xlog.Log;

public class AppLogger {
    private static String logTag = "AppLogs";
    public static boolean logEnabled = !GlobalEnv.isRelease();


    private static String buildLogPrefix(StackTraceElement stackElement) {
        return String.format("%s:%s.%s:%d", logTag, stackElement.getClassName(), stackElement.getMethodName(),
                stackElement.getLineNumber());
    }

    public static void debug(String msg) {
        if (logEnabled)
            Log.d(logTag, buildLogPrefix(callerStackElement()) + ">" + msg);
    }

    /**
     * Only the Log tag changes here; the prefix built by buildLogPrefix still starts with AppLogs.
     */
    public static void debugWithTag(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, buildLogPrefix(callerStackElement()) + ">" + msg);
        }
    }

    public static void error(String tagStr, String msg) {
        if (logEnabled) Log.e(tagStr, buildLogPrefix(callerStackElement()) + ">" + msg);
    }

    /**
     * 获取调用者栈信息
     */
    private static StackTraceElement callerStackElement() {
        // The fixed depth 4 only points at the right frame while this helper is called directly
        // from one of the public logging methods. Putting another method between them would make
        // the prefix name the wrong frame.
        return Thread.currentThread().getStackTrace()[4];
    }

    public static void info(String tagStr, String msg) {
        if (logEnabled) {
            Log.i(tagStr, buildLogPrefix(callerStackElement()) + ">" + msg);
        }
    }


}
