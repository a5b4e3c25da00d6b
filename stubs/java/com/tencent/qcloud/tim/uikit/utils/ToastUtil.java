// Stand-in for TUIKit: toasts on the main thread with the TUIKit app context.
package com.tencent.qcloud.tim.uikit.utils;

import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {
    public static void toastLongMessage(String message) {
        toast(message, Toast.LENGTH_LONG);
    }

    public static void toastShortMessage(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    private static void toast(String message, int duration) {
        BackgroundTasks.getInstance().runOnUiThread(() -> Toast.makeText(TUIKit.getAppContext(), message, duration).show());
    }
}
