/*
 * Chooses a printer for the running platform when the class loads. If android.os.Build can be
 * loaded, messages go to logcat at warning level under the tag XLog. Otherwise they go to standard
 * output.
 */
package app.logging;

import android.annotation.SuppressLint;
import android.util.Log;

public class LogPrinter {

    static class AndroidLogPrinter extends LogPrinter {

        @Override
        String getLineSeparator() {
            return System.lineSeparator();
        }

        @Override
        public void println(String message) {
            Log.w("XLog", message);
        }
    }

    private static final LogPrinter instance = createInstance();

    private static LogPrinter createInstance() {
        try {
            // Only probes whether the class exists, to detect the Android runtime.
            Class.forName("android.os.Build");
            return new AndroidLogPrinter();
        } catch (ClassNotFoundException e) {
            return new LogPrinter();
        }
    }

    public static LogPrinter getInstance() {
        return instance;
    }

    @SuppressLint("NewApi")
    String getLineSeparator(){
        return System.lineSeparator();
    }

    public void println(String message) {
        System.out.println(message);
    }

}
