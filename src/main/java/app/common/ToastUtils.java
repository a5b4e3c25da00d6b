/*
 * Shows toasts through the application context and drops any toast requested within 1.5 seconds of
 * the last one shown.
 */
package app.common;

import android.content.Context;
import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;

/**
 * Toast 工具类
 */
public class ToastUtils {

    private static long lastToastTime = 0;

    public static boolean isRecentToast() {
        long currentTime = System.currentTimeMillis();
        // The time is stored only when a toast is allowed, so the window runs from the last shown
        // toast. Any caller of this method also uses up that slot.
        if (currentTime - lastToastTime < 1500) return true;
        lastToastTime = currentTime;
        return false;
    }

    /**
     * @param context 上下文 context
     * @param msg 消息体
     */
    public static void showToast(Context context, String msg) {
        if (!isRecentToast())
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastOnUiThread(final Context context, final String msg) {
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The throttle is checked when the runnable runs on the UI thread, not when it is
                // posted.
                if (!isRecentToast())
                    Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
