// Stand-in for Mars xlog: writes to android.util.Log (before open, or while the console is on) and to the appender file opened by Xlog.open.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Log {
    private static int level;
    private static boolean console = true;
    private static String logDir, prefix;

    static synchronized void open(int lvl, String dir, String namePrefix) {
        level = lvl;
        logDir = dir;
        prefix = namePrefix;
    }

    public static void setConsoleLogOpen(boolean open) {
        console = open;
    }

    public static synchronized void appenderClose() {
        logDir = null;
    }

    public static void d(String tag, String msg) {
        write(1, "D", tag, msg);
    }

    public static void i(String tag, String msg) {
        write(2, "I", tag, msg);
    }

    public static void e(String tag, String msg) {
        write(4, "E", tag, msg);
    }

    private static synchronized void write(int lvl, String mark, String tag, String msg) {
        if (lvl < level) return;
        if (console || logDir == null) android.util.Log.println(lvl == 1 ? android.util.Log.DEBUG : lvl == 2 ? android.util.Log.INFO : android.util.Log.ERROR, tag, String.valueOf(msg));
        if (logDir == null) return;
        Date now = new Date();
        File file = new File(logDir, prefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog");
        file.getParentFile().mkdirs();
        // Each line is appended as plain text, and the file is reopened on every call; real xlog
        // writes its own compressed, optionally encrypted format through a native appender.
        try (FileWriter w = new FileWriter(file, true)) {
            w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " " + mark + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
        }
    }
}
