/*
 * Tells whether a Context still belongs to a live Activity, so callers can skip work for a screen
 * that is finishing or destroyed.
 */
package app.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 上下文工具类
 */
public class ContextUtils {

    /**
     * 判断context是否存活
     *
     * @return true/false
     */
    public static boolean isAlive(Context context) {
        if (context instanceof Activity) {
            return !isActivityGone((Activity) context);
        }
        // Only one wrapper level is unwrapped. A wrapper around another wrapper falls through to
        // true.
        if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            if (wrapper.getBaseContext() instanceof Activity) {
                return !isActivityGone((Activity) wrapper.getBaseContext());
            }
        }
        // Contexts not tied to an Activity, such as the application context, count as alive.
        return true;
    }

    /**
     * 判断Activity是否被销毁
     */
    private static boolean isActivityGone(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        return false;
    }

}
