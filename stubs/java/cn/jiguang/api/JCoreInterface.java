// Stand-in for JCore: keeps the wake-up switch (nothing is woken on this machine).
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    public static boolean wakeEnabled = true;

    public static void setWakeEnable(Context context, boolean enable) {
        wakeEnabled = enable;
    }
}
