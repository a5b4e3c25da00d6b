// Stand-in for FloatWindow: whether the app may draw over other apps.
package com.yhao.floatwindow;

import android.content.Context;
import android.provider.Settings;

public class PermissionUtil {
    /** hasPermission. */
    public static boolean hasPermission(Context context) { return Settings.canDrawOverlays(context); }
}
