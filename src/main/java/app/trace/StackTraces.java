/*
 * Trims stack traces and renders throwables to text. trimStackTrace first cuts away the frames
 * belonging to the SDK package, located through SdkAnchor, or to rejectPkg, then caps the rest at
 * refLen frames. stackTraceToString prints the full trace unless the cause chain holds an
 * UnknownHostException.
 */
package app.trace;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

import sdk.SdkAnchor;

public class StackTraces {
    private static final String packagePrefix;

    static {
        String name = SdkAnchor.class.getName();
        // Keeps the trailing dot, so sdk.SdkAnchor gives sdk. and classes in that package or its
        // subpackages match by prefix.
        packagePrefix = name.substring(0, name.lastIndexOf('.') + 1);
    }

    private static StackTraceElement[] trimTrace(StackTraceElement[] trace, int refLen) {
        int len = trace.length;
        // A refLen of zero or less means no cap; a new array is returned either way.
        if (refLen > 0) {
            len = Math.min(refLen, len);
        }
        StackTraceElement[] nt = new StackTraceElement[len];
        System.arraycopy(trace, 0, nt, 0, len);
        return nt;
    }


    public static StackTraceElement[] trimStackTrace(StackTraceElement[] trace, String rejectPkg, int refLen) {
        trace = skipInternalFrames(trace, rejectPkg);
        trace = trimTrace(trace, refLen);

        return trace;
    }

    // Drops every frame up to and including the last one from the SDK package or rejectPkg
    private static StackTraceElement[] skipInternalFrames(StackTraceElement[] trace, String rejectPkg) {
        int len = trace.length;
        for (int i = len - 1; i >= 0; i--) {
            StackTraceElement ste = trace[i];
            String className = ste.getClassName();
            boolean isInternal = false;
            if (className.startsWith(packagePrefix)) {
                isInternal = true;
            } else if (rejectPkg != null && className.startsWith(rejectPkg)) {
                isInternal = true;
            }
            if (isInternal) {
                // Worked case: with 5 frames and the match at index 2, i becomes 3 and len becomes
                // 2, so frames 3 and 4 are kept.
                i++;
                len -= i;
                StackTraceElement[] st = new StackTraceElement[len];
                System.arraycopy(trace, i, st, 0, len);
                return st;
            }
        }
        return trace;
    }

    /**
     * @return 异常链中含 UnknownHostException（网络不可用）时返回空串
     */
    public static String stackTraceToString(Throwable e) {
        if (e == null) {
            return "";
        }

        Throwable temp = e;
        while (temp != null){
            if(temp instanceof UnknownHostException){
                return "";
            }
            temp = temp.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        String info = sw.toString();
        return info;
    }
}
