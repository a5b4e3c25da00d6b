/*
 * Debounces clicks by treating a second click on the same view, keyed by its toString, within 1500
 * ms as a repeat. The state is static, so every caller shares it.
 */
package com.torrenix.doctor2.utils;

import android.text.TextUtils;
import android.view.View;

public class ClickUtils {

    private static final long MAX_CLICK_INTERVAL = 1500;
    private static long lastClickTime;
    private static String lastViewKey;

    public static boolean isFastDoubleClick(View v) {
        String viewKey = v.toString();
        long time = System.currentTimeMillis();
        // A repeat does not move the timestamp, so the window counts from the last accepted click:
        // clicks at 0, 1000 and 1600 ms return false, true, false.
        if (!TextUtils.equals(viewKey, lastViewKey) || time - lastClickTime >= MAX_CLICK_INTERVAL){
            lastViewKey = viewKey;
            lastClickTime = time;
            return false;
        }
        return true;
    }
}
