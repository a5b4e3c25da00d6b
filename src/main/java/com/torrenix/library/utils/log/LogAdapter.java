/*
 * Formats one Logger entry, adds up to stackDepth caller stack lines, and writes it to logcat, to
 * the config's printer, or to both.
 */
package com.torrenix.library.utils.log;

import android.util.Log;

/** Writes Logger entries as its LogConfig says. */
public class LogAdapter {

    private final LogConfig config;

    public LogAdapter(LogConfig config) {
        this.config = config;
    }

    void log(int priority, String tag, String message) {
        // With config tag "App" and tag "Net" the tag is "App-Net"; a null tag leaves just "App".
        String fullTag = tag == null ? config.tag : config.tag + "-" + tag;
        StringBuilder sb = new StringBuilder(message == null ? "null" : message);
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (int i = 0, n = 0; i < trace.length && n < config.stackDepth; i++) {
            // Skips frames whose class lies in this logging package, so the lines start at the
            // caller; n counts only kept lines.
            if (!trace[i].getClassName().startsWith(Logger.class.getPackage().getName())) {
                sb.append("\n    at ").append(trace[i]);
                n++;
            }
        }
        if (config.showInLogcat) {
            Log.println(priority, fullTag, sb.toString());
        }
        if (config.printer != null) {
            config.printer.println(fullTag + ": " + sb);
        }
    }
}
