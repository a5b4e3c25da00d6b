// Stand-in for FloatWindow (its obfuscated PermissionUtil): whether the app may draw over other apps.
package com.yhao.floatwindow;

import android.content.Context;
import android.provider.Settings;

public class k_2 {
    /** hasPermission. */
    public static boolean a(Context context) { return Settings.canDrawOverlays(context); }
}
